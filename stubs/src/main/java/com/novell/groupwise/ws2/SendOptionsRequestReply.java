/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.datatype.XMLGregorianCalendar;

public class SendOptionsRequestReply {
    protected XMLGregorianCalendar byDate;
    protected Boolean whenConvenient;

    public XMLGregorianCalendar getByDate() {
        return byDate;
    }

    public void setByDate(XMLGregorianCalendar value) {
        this.byDate = value;
    }

    public Boolean isWhenConvenient() {
        return whenConvenient;
    }

    public void setWhenConvenient(Boolean value) {
        this.whenConvenient = value;
    }
}
