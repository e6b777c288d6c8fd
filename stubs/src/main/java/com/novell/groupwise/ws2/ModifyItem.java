/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class ModifyItem {
    protected String id;
    protected ItemChanges updates;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public ItemChanges getUpdates() {
        return updates;
    }

    public void setUpdates(ItemChanges value) {
        this.updates = value;
    }
}
