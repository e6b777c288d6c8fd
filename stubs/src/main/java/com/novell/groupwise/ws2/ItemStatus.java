/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlElement;

public class ItemStatus {
    protected Boolean accepted;
    protected Boolean completed;
    protected Boolean delegated;
    protected Boolean deleted;
    protected Boolean forwarded;
    protected Boolean opened;
    @XmlElement(name = "private")
    protected Boolean _private;
    protected Boolean read;
    protected Boolean replied;

    public Boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(Boolean value) {
        this.accepted = value;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean value) {
        this.completed = value;
    }

    public Boolean isDelegated() {
        return delegated;
    }

    public void setDelegated(Boolean value) {
        this.delegated = value;
    }

    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    public Boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(Boolean value) {
        this.forwarded = value;
    }

    public Boolean isOpened() {
        return opened;
    }

    public void setOpened(Boolean value) {
        this.opened = value;
    }

    public Boolean isPrivate() {
        return _private;
    }

    public void setPrivate(Boolean value) {
        this._private = value;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean value) {
        this.read = value;
    }

    public Boolean isReplied() {
        return replied;
    }

    public void setReplied(Boolean value) {
        this.replied = value;
    }
}
