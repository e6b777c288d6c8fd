/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Recipient {
    protected String displayName;
    protected String email;
    protected String uuid;
    protected DistributionType distType;
    protected RecipientType recipType;
    protected RecipientStatus recipientStatus;
    protected AcceptLevel acceptLevel;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public DistributionType getDistType() {
        return distType;
    }

    public void setDistType(DistributionType value) {
        this.distType = value;
    }

    public RecipientType getRecipType() {
        return recipType;
    }

    public void setRecipType(RecipientType value) {
        this.recipType = value;
    }

    public RecipientStatus getRecipientStatus() {
        return recipientStatus;
    }

    public void setRecipientStatus(RecipientStatus value) {
        this.recipientStatus = value;
    }

    public AcceptLevel getAcceptLevel() {
        return acceptLevel;
    }

    public void setAcceptLevel(AcceptLevel value) {
        this.acceptLevel = value;
    }
}
