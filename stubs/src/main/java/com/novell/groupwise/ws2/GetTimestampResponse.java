/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.datatype.XMLGregorianCalendar;

public class GetTimestampResponse {
    protected Status status;
    protected XMLGregorianCalendar backup;
    protected XMLGregorianCalendar retention;
    protected XMLGregorianCalendar lastAccess;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public XMLGregorianCalendar getBackup() {
        return backup;
    }

    public void setBackup(XMLGregorianCalendar value) {
        this.backup = value;
    }

    public XMLGregorianCalendar getRetention() {
        return retention;
    }

    public void setRetention(XMLGregorianCalendar value) {
        this.retention = value;
    }

    public XMLGregorianCalendar getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(XMLGregorianCalendar value) {
        this.lastAccess = value;
    }
}
