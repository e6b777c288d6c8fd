/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class StatusTracking {
    protected Boolean autoDelete;
    protected StatusTrackingOptions value;

    public Boolean isAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(Boolean value) {
        this.autoDelete = value;
    }

    public StatusTrackingOptions getValue() {
        return value;
    }

    public void setValue(StatusTrackingOptions value) {
        this.value = value;
    }
}
