/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Bean for one attachment's metadata and optional content; setters store values unchecked, getData
 * returns the held byte array itself rather than a copy, and any field never set reads as null.
 */
public class AttachmentItemInfo {
    protected AttachmentID id;
    protected String name;
    protected String contentId;
    protected String contentType;
    protected Long size;
    protected XMLGregorianCalendar date;
    protected Boolean hidden;
    protected byte[] data;
    protected Boolean isPersonal;
    protected String hash;

    public AttachmentID getId() {
        return id;
    }

    public void setId(AttachmentID value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String value) {
        this.contentId = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long value) {
        this.size = value;
    }

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public Boolean isIsPersonal() {
        return isPersonal;
    }

    public void setIsPersonal(Boolean value) {
        this.isPersonal = value;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String value) {
        this.hash = value;
    }
}
