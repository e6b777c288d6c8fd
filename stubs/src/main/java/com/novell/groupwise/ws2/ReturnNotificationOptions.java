/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class ReturnNotificationOptions {
    protected Boolean mail;
    protected Boolean notify;

    public Boolean isMail() {
        return mail;
    }

    public void setMail(Boolean value) {
        this.mail = value;
    }

    public Boolean isNotify() {
        return notify;
    }

    public void setNotify(Boolean value) {
        this.notify = value;
    }
}
