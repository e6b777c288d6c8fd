/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum MessageType {
    @XmlEnumValue("Mail") MAIL("Mail"),
    @XmlEnumValue("Appointment") APPOINTMENT("Appointment"),
    @XmlEnumValue("Note") NOTE("Note"),
    @XmlEnumValue("Task") TASK("Task"),
    @XmlEnumValue("PhoneMessage") PHONE_MESSAGE("PhoneMessage");

    private final String value;

    MessageType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static MessageType fromValue(String v) {
        for (MessageType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
