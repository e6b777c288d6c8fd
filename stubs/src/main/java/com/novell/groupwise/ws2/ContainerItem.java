/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlSeeAlso({Mail.class})
public class ContainerItem extends Item {
    protected List<ContainerRef> container;
    protected CategoryRefList categories;
    protected XMLGregorianCalendar created;
    protected CustomList customs;

    public List<ContainerRef> getContainer() {
        if (container == null) {
            container = new ArrayList<ContainerRef>();
        }
        return container;
    }

    public CategoryRefList getCategories() {
        return categories;
    }

    public void setCategories(CategoryRefList value) {
        this.categories = value;
    }

    public XMLGregorianCalendar getCreated() {
        return created;
    }

    public void setCreated(XMLGregorianCalendar value) {
        this.created = value;
    }

    public CustomList getCustoms() {
        return customs;
    }

    public void setCustoms(CustomList value) {
        this.customs = value;
    }
}
