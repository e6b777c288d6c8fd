/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Category extends Item {
    protected CategoryType type;
    protected Long color;

    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType value) {
        this.type = value;
    }

    public void setColor(Long value) {
        this.color = value;
    }
}
