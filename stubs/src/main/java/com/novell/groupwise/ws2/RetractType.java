/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum RetractType {
    @XmlEnumValue("myMailbox") MY_MAILBOX("myMailbox"),
    @XmlEnumValue("recipientMailboxes") RECIPIENT_MAILBOXES("recipientMailboxes"),
    @XmlEnumValue("allMailboxes") ALL_MAILBOXES("allMailboxes");

    private final String value;

    RetractType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RetractType fromValue(String v) {
        for (RetractType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
