/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Rule extends Item {
    protected Filter filter;
    protected RuleAction action;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter value) {
        this.filter = value;
    }

    public RuleAction getAction() {
        return action;
    }

    public void setAction(RuleAction value) {
        this.action = value;
    }
}
