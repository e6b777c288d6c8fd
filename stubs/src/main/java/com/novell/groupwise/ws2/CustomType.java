/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum CustomType {
    @XmlEnumValue("String") STRING("String"),
    @XmlEnumValue("Numeric") NUMERIC("Numeric"),
    @XmlEnumValue("Date") DATE("Date"),
    @XmlEnumValue("Binary") BINARY("Binary");

    private final String value;

    CustomType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static CustomType fromValue(String v) {
        for (CustomType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
