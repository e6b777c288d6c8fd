/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends FilterElement {
    protected FilterOp op;
    protected List<FilterElement> element;

    public FilterOp getOp() {
        return op;
    }

    public void setOp(FilterOp value) {
        this.op = value;
    }

    public List<FilterElement> getElement() {
        if (element == null) {
            element = new ArrayList<FilterElement>();
        }
        return element;
    }
}
