/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Signature {
    protected String id;
    protected String name;
    protected SignatureData part;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public SignatureData getPart() {
        return part;
    }

    public void setPart(SignatureData value) {
        this.part = value;
    }
}
