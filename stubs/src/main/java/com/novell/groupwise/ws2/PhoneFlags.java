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

    public Boolean isCameToSeeYou() {
        return cameToSeeYou;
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

    public Boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean value) {
        this.urgent = value;
    }

    public Boolean isWantsToSeeYou() {
        return wantsToSeeYou;
    }

    public Boolean isWillCall() {
        return willCall;
    }
}
