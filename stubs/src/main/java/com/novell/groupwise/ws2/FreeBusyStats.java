/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class FreeBusyStats {
    protected int responded;
    protected int outstanding;
    protected int total;
    /** The appointments of the users read that keep them busy in the session's range. */
    protected int busy;

    public int getResponded() {
        return responded;
    }

    public void setResponded(int value) {
        this.responded = value;
    }

    public int getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(int value) {
        this.outstanding = value;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    public int getBusy() {
        return busy;
    }

    public void setBusy(int value) {
        this.busy = value;
    }
}
