/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class FreeBusyUserList {
    protected List<FreeBusyUser> user;

    public List<FreeBusyUser> getUser() {
        if (user == null) {
            user = new ArrayList<FreeBusyUser>();
        }
        return user;
    }
}
