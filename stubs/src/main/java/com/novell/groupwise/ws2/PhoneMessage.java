/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class PhoneMessage extends Mail {
    protected String caller;
    protected String company;
    protected String phone;
    protected PhoneFlags flags;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String value) {
        this.caller = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public PhoneFlags getFlags() {
        return flags;
    }

    public void setFlags(PhoneFlags value) {
        this.flags = value;
    }
}
