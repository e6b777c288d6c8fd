/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class ReturnNotification {
    protected ReturnNotificationOptions opened;
    protected ReturnNotificationOptions accepted;
    protected ReturnNotificationOptions completed;
    protected ReturnNotificationOptions declined;
    protected ReturnNotificationOptions deleted;

    public ReturnNotificationOptions getOpened() {
        return opened;
    }

    public void setOpened(ReturnNotificationOptions value) {
        this.opened = value;
    }

    public ReturnNotificationOptions getAccepted() {
        return accepted;
    }

    public void setAccepted(ReturnNotificationOptions value) {
        this.accepted = value;
    }

    public ReturnNotificationOptions getCompleted() {
        return completed;
    }

    public void setCompleted(ReturnNotificationOptions value) {
        this.completed = value;
    }

    public ReturnNotificationOptions getDeclined() {
        return declined;
    }

    public void setDeclined(ReturnNotificationOptions value) {
        this.declined = value;
    }

    public ReturnNotificationOptions getDeleted() {
        return deleted;
    }

    public void setDeleted(ReturnNotificationOptions value) {
        this.deleted = value;
    }
}
