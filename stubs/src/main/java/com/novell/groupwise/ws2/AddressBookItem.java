/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({Contact.class, Group.class, Resource.class})
public class AddressBookItem extends Item {
    protected String uuid;
    protected String userid;
    protected String email;
    protected String displayName;
    protected String postOffice;
    protected String domain;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String value) {
        this.userid = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getPostOffice() {
        return postOffice;
    }

    public void setPostOffice(String value) {
        this.postOffice = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }
}
