/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class FilterEntry extends FilterElement {
    protected String field;
    protected String value;
    protected FilterOp op;
    protected FilterDate date;
    protected Custom custom;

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

    public FilterOp getOp() {
        return op;
    }

    public void setOp(FilterOp value) {
        this.op = value;
    }

    public FilterDate getDate() {
        return date;
    }

    public void setDate(FilterDate value) {
        this.date = value;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom value) {
        this.custom = value;
    }
}
