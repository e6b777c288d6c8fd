/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum VersionEventType {
    @XmlEnumValue("checkIn") CHECK_IN("checkIn"),
    @XmlEnumValue("checkOut") CHECK_OUT("checkOut"),
    @XmlEnumValue("resetStatus") RESET_STATUS("resetStatus"),
    @XmlEnumValue("viewed") VIEWED("viewed");

    private final String value;

    VersionEventType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static VersionEventType fromValue(String v) {
        for (VersionEventType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
