/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class RuleAction {
    protected String type;
    protected String container;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String value) {
        this.container = value;
    }
}
