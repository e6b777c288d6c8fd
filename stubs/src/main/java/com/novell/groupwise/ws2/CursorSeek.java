/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum CursorSeek {
    @XmlEnumValue("start") START("start"),
    @XmlEnumValue("current") CURRENT("current"),
    @XmlEnumValue("end") END("end");

    private final String value;

    CursorSeek(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static CursorSeek fromValue(String v) {
        for (CursorSeek c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
