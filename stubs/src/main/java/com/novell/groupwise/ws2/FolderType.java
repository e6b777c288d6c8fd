/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum FolderType {
    @XmlEnumValue("Mailbox") MAILBOX("Mailbox"),
    @XmlEnumValue("Root") ROOT("Root"),
    @XmlEnumValue("Query") QUERY("Query"),
    @XmlEnumValue("Cabinet") CABINET("Cabinet"),
    @XmlEnumValue("Calendar") CALENDAR("Calendar"),
    @XmlEnumValue("Draft") DRAFT("Draft"),
    @XmlEnumValue("Documents") DOCUMENTS("Documents"),
    @XmlEnumValue("SentItems") SENT_ITEMS("SentItems"),
    @XmlEnumValue("Checklist") CHECKLIST("Checklist"),
    @XmlEnumValue("Contacts") CONTACTS("Contacts"),
    @XmlEnumValue("Trash") TRASH("Trash"),
    @XmlEnumValue("Normal") NORMAL("Normal"),
    @XmlEnumValue("JunkMail") JUNK_MAIL("JunkMail"),
    @XmlEnumValue("Notes") NOTES("Notes");

    private final String value;

    FolderType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static FolderType fromValue(String v) {
        for (FolderType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
