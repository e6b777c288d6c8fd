/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class AccessRightChanges {
    protected AccessRightEntry add;
    protected AccessRightEntry delete;

    public AccessRightEntry getAdd() {
        return add;
    }

    public void setAdd(AccessRightEntry value) {
        this.add = value;
    }

    public AccessRightEntry getDelete() {
        return delete;
    }

    public void setDelete(AccessRightEntry value) {
        this.delete = value;
    }
}
