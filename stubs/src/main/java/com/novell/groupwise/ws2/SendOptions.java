/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

/**
 * Plain fields read and written unchanged by accessor pairs, with no checks or defaults, so any
 * unset option reads as null.
 */
public class SendOptions {
    protected String mimeEncoding;
    protected Boolean updateFrequentContacts;
    protected SendOptionsRequestReply requestReply;
    protected ReturnNotification notification;
    protected Boolean workFlow;
    protected StatusTracking statusTracking;

    public String getMimeEncoding() {
        return mimeEncoding;
    }

    public void setMimeEncoding(String value) {
        this.mimeEncoding = value;
    }

    public Boolean isUpdateFrequentContacts() {
        return updateFrequentContacts;
    }

    public void setUpdateFrequentContacts(Boolean value) {
        this.updateFrequentContacts = value;
    }

    public SendOptionsRequestReply getRequestReply() {
        return requestReply;
    }

    public void setRequestReply(SendOptionsRequestReply value) {
        this.requestReply = value;
    }

    public ReturnNotification getNotification() {
        return notification;
    }

    public void setNotification(ReturnNotification value) {
        this.notification = value;
    }

    public Boolean isWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(Boolean value) {
        this.workFlow = value;
    }

    public StatusTracking getStatusTracking() {
        return statusTracking;
    }

    public void setStatusTracking(StatusTracking value) {
        this.statusTracking = value;
    }
}
