/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Rule {
    protected String id;
    protected String name;
    protected Filter filter;
    protected RuleAction action;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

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
