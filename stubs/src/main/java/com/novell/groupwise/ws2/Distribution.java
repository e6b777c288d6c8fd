/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Distribution {
    protected From from;
    protected String to;
    protected String cc;
    protected String bc;
    protected RecipientList recipients;
    protected SendOptions sendoptions;

    public From getFrom() {
        return from;
    }

    public void setFrom(From value) {
        this.from = value;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String value) {
        this.to = value;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String value) {
        this.cc = value;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String value) {
        this.bc = value;
    }

    public RecipientList getRecipients() {
        return recipients;
    }

    public void setRecipients(RecipientList value) {
        this.recipients = value;
    }

    public SendOptions getSendoptions() {
        return sendoptions;
    }

    public void setSendoptions(SendOptions value) {
        this.sendoptions = value;
    }
}
