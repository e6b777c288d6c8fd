/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class AccessRight {
    protected Boolean read;
    protected Boolean write;

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean value) {
        this.read = value;
    }

    public Boolean isWrite() {
        return write;
    }

    public void setWrite(Boolean value) {
        this.write = value;
    }
}
