/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({SystemFolder.class, SharedFolder.class, QueryFolder.class, IMAPFolder.class, NNTPFolder.class, UserContactFolder.class})
public class Folder extends Item {
    protected String parent;

    public String getParent() {
        return parent;
    }

    public void setParent(String value) {
        this.parent = value;
    }
}
