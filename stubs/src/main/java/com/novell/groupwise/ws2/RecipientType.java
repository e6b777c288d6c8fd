/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum RecipientType {
    @XmlEnumValue("User") USER("User"),
    @XmlEnumValue("Resource") RESOURCE("Resource"),
    @XmlEnumValue("Group") GROUP("Group");

    private final String value;

    RecipientType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RecipientType fromValue(String v) {
        for (RecipientType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
