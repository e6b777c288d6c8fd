/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ItemSource {
    @XmlEnumValue("received") RECEIVED("received"),
    @XmlEnumValue("sent") SENT("sent"),
    @XmlEnumValue("draft") DRAFT("draft"),
    @XmlEnumValue("personal") PERSONAL("personal");

    private final String value;

    ItemSource(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ItemSource fromValue(String v) {
        for (ItemSource c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
