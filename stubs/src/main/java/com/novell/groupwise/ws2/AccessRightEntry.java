/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class AccessRightEntry {
    protected String id;
    protected String uuid;
    protected String displayName;
    protected String email;
    protected AccessRight mail;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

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

    public AccessRight getMail() {
        return mail;
    }

    public void setMail(AccessRight value) {
        this.mail = value;
    }
}
