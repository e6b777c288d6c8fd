/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum AcceptLevel {
    @XmlEnumValue("Free") FREE("Free"),
    @XmlEnumValue("Busy") BUSY("Busy"),
    @XmlEnumValue("OutOfOffice") OUT_OF_OFFICE("OutOfOffice"),
    @XmlEnumValue("Tentative") TENTATIVE("Tentative");

    private final String value;

    AcceptLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AcceptLevel fromValue(String v) {
        for (AcceptLevel c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
