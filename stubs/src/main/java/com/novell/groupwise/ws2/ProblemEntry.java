/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class ProblemEntry {
    protected String description;
    protected String element;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String value) {
        this.element = value;
    }
}
