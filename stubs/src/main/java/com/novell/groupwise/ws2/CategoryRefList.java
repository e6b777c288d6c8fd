/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class CategoryRefList {
    protected List<String> category;
    protected String primary;

    public List<String> getCategory() {
        if (category == null) {
            category = new ArrayList<String>();
        }
        return category;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String value) {
        this.primary = value;
    }
}
