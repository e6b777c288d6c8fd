/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlSeeAlso({Mail.class, Folder.class, Category.class, AddressBook.class, AddressBookItem.class, Rule.class})
public class Item {
    protected String id;
    protected String name;
    protected Long version;
    protected XMLGregorianCalendar modified;
    protected ItemChanges changes;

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

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long value) {
        this.version = value;
    }

    public XMLGregorianCalendar getModified() {
        return modified;
    }

    public void setModified(XMLGregorianCalendar value) {
        this.modified = value;
    }

    public ItemChanges getChanges() {
        return changes;
    }

    public void setChanges(ItemChanges value) {
        this.changes = value;
    }
}
