/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum JunkHandlingListType {
    @XmlEnumValue("junk") JUNK("junk"),
    @XmlEnumValue("block") BLOCK("block"),
    @XmlEnumValue("trust") TRUST("trust");

    private final String value;

    JunkHandlingListType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JunkHandlingListType fromValue(String v) {
        for (JunkHandlingListType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
