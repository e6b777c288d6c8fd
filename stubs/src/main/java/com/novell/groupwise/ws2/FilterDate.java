/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum FilterDate {
    @XmlEnumValue("Today") TODAY("Today"),
    @XmlEnumValue("Tomorrow") TOMORROW("Tomorrow"),
    @XmlEnumValue("Yesterday") YESTERDAY("Yesterday");

    private final String value;

    FilterDate(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static FilterDate fromValue(String v) {
        for (FilterDate c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
