/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class ItemChanges {
    protected Item add;
    protected Item delete;
    protected Item update;

    public Item getAdd() {
        return add;
    }

    public void setAdd(Item value) {
        this.add = value;
    }

    public Item getDelete() {
        return delete;
    }

    public void setDelete(Item value) {
        this.delete = value;
    }

    public Item getUpdate() {
        return update;
    }

    public void setUpdate(Item value) {
        this.update = value;
    }
}
