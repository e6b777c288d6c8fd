/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class SharedFolder extends Folder {
    protected Boolean isSharedToMe;
    /** The users the folder is shared with. */
    protected List<AccessRightEntry> acl;

    public List<AccessRightEntry> getAcl() {
        if (acl == null) {
            acl = new ArrayList<AccessRightEntry>();
        }
        return acl;
    }

    public Boolean isIsSharedToMe() {
        return isSharedToMe;
    }

    public void setIsSharedToMe(Boolean value) {
        this.isSharedToMe = value;
    }
}
