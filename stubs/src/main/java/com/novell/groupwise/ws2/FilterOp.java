/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum FilterOp {
    @XmlEnumValue("and") AND("and"),
    @XmlEnumValue("or") OR("or"),
    @XmlEnumValue("not") NOT("not"),
    @XmlEnumValue("eq") EQ("eq"),
    @XmlEnumValue("ne") NE("ne"),
    @XmlEnumValue("gt") GT("gt"),
    @XmlEnumValue("gte") GTE("gte"),
    @XmlEnumValue("lt") LT("lt"),
    @XmlEnumValue("lte") LTE("lte"),
    @XmlEnumValue("contains") CONTAINS("contains"),
    @XmlEnumValue("containsNot") NOT_CONTAINS("containsNot"),
    @XmlEnumValue("isOf") IS_OF("isOf"),
    @XmlEnumValue("isNotOf") IS_NOT_OF("isNotOf");

    private final String value;

    FilterOp(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static FilterOp fromValue(String v) {
        for (FilterOp c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
