/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class SettingsList {
    protected List<Custom> setting;

    public List<Custom> getSetting() {
        if (setting == null) {
            setting = new ArrayList<Custom>();
        }
        return setting;
    }
}
