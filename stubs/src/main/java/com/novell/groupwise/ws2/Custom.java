/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Custom {
    protected String field;
    protected String value;
    protected CustomType type;

    public String getField() {
        return field;
    }

    public void setField(String value) {
        this.field = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CustomType getType() {
        return type;
    }

    public void setType(CustomType value) {
        this.type = value;
    }
}
