/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class JunkEntry {
    protected String id;
    protected String match;
    protected JunkHandlingListType listType;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String value) {
        this.match = value;
    }

    public JunkHandlingListType getListType() {
        return listType;
    }

    public void setListType(JunkHandlingListType value) {
        this.listType = value;
    }
}
