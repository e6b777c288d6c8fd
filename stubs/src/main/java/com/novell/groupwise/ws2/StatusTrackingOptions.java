/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum StatusTrackingOptions {
    @XmlEnumValue("None") NONE("None"),
    @XmlEnumValue("Delivered") DELIVERED("Delivered"),
    @XmlEnumValue("DeliveredAndOpened") DELIVERED_AND_OPENED("DeliveredAndOpened"),
    @XmlEnumValue("All") ALL("All");

    private final String value;

    StatusTrackingOptions(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static StatusTrackingOptions fromValue(String v) {
        for (StatusTrackingOptions c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
