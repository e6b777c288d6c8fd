/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class DeltaInfo {
    protected Long count;
    protected Long lastSequence;

    public Long getCount() {
        return count;
    }

    public void setCount(Long value) {
        this.count = value;
    }

    public Long getLastSequence() {
        return lastSequence;
    }

    public void setLastSequence(Long value) {
        this.lastSequence = value;
    }
}
