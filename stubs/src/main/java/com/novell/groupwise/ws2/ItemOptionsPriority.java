/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ItemOptionsPriority {
    @XmlEnumValue("High") HIGH("High"),
    @XmlEnumValue("Standard") STANDARD("Standard"),
    @XmlEnumValue("Low") LOW("Low");

    private final String value;

    ItemOptionsPriority(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ItemOptionsPriority fromValue(String v) {
        for (ItemOptionsPriority c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
