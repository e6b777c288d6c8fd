/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class DiskSpaceUsage {
    protected Long usage;

    public Long getUsage() {
        return usage;
    }

    public void setUsage(Long value) {
        this.usage = value;
    }
}
