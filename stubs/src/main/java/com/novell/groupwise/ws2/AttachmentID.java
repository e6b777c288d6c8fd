/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class AttachmentID {
    protected String value;
    protected Boolean itemReference;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean isItemReference() {
        return itemReference;
    }

    public void setItemReference(Boolean value) {
        this.itemReference = value;
    }
}
