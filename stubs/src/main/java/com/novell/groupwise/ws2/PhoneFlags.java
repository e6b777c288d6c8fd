/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class PhoneFlags {
    protected Boolean called;
    protected Boolean cameToSeeYou;
    protected Boolean pleaseCall;
    protected Boolean returnedYourCall;
    protected Boolean urgent;
    protected Boolean wantsToSeeYou;
    protected Boolean willCall;

    public Boolean isCalled() {
        return called;
    }

    public void setCalled(Boolean value) {
        this.called = value;
    }

    public Boolean isCameToSeeYou() {
        return cameToSeeYou;
    }

    public void setCameToSeeYou(Boolean value) {
        this.cameToSeeYou = value;
    }

    public Boolean isPleaseCall() {
        return pleaseCall;
    }

    public void setPleaseCall(Boolean value) {
        this.pleaseCall = value;
    }

    public Boolean isReturnedYourCall() {
        return returnedYourCall;
    }

    public void setReturnedYourCall(Boolean value) {
        this.returnedYourCall = value;
    }

    public Boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean value) {
        this.urgent = value;
    }

    public Boolean isWantsToSeeYou() {
        return wantsToSeeYou;
    }

    public void setWantsToSeeYou(Boolean value) {
        this.wantsToSeeYou = value;
    }

    public Boolean isWillCall() {
        return willCall;
    }

    public void setWillCall(Boolean value) {
        this.willCall = value;
    }
}
