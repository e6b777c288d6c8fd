/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlSeeAlso({DelegateeStatus.class, TransferFailedStatus.class})
public class RecipientStatus {
    protected XMLGregorianCalendar delivered;
    protected XMLGregorianCalendar opened;
    protected CommentStatus accepted;
    protected XMLGregorianCalendar completed;
    protected CommentStatus declined;
    protected CommentStatus delegated;
    protected List<DelegateeStatus> delegateeStatus;
    protected XMLGregorianCalendar deleted;
    protected XMLGregorianCalendar downloaded;
    protected XMLGregorianCalendar downloadedByThirdParty;
    protected XMLGregorianCalendar forwarded;
    protected XMLGregorianCalendar incomplete;
    protected XMLGregorianCalendar purged;
    protected XMLGregorianCalendar replied;
    protected XMLGregorianCalendar retracted;
    protected XMLGregorianCalendar retractRequested;
    protected XMLGregorianCalendar shared;
    protected XMLGregorianCalendar started;
    protected XMLGregorianCalendar transferDelayed;
    protected TransferFailedStatus transferFailed;
    protected XMLGregorianCalendar transferred;
    protected XMLGregorianCalendar undeleted;
    protected XMLGregorianCalendar undeliverable;

    public XMLGregorianCalendar getDelivered() {
        return delivered;
    }

    public void setDelivered(XMLGregorianCalendar value) {
        this.delivered = value;
    }

    public XMLGregorianCalendar getOpened() {
        return opened;
    }

    public void setOpened(XMLGregorianCalendar value) {
        this.opened = value;
    }

    public CommentStatus getAccepted() {
        return accepted;
    }

    public void setAccepted(CommentStatus value) {
        this.accepted = value;
    }

    public XMLGregorianCalendar getCompleted() {
        return completed;
    }

    public void setCompleted(XMLGregorianCalendar value) {
        this.completed = value;
    }

    public CommentStatus getDeclined() {
        return declined;
    }

    public void setDeclined(CommentStatus value) {
        this.declined = value;
    }

    public CommentStatus getDelegated() {
        return delegated;
    }

    public void setDelegated(CommentStatus value) {
        this.delegated = value;
    }

    public List<DelegateeStatus> getDelegateeStatus() {
        if (delegateeStatus == null) {
            delegateeStatus = new ArrayList<DelegateeStatus>();
        }
        return delegateeStatus;
    }

    public XMLGregorianCalendar getDeleted() {
        return deleted;
    }

    public void setDeleted(XMLGregorianCalendar value) {
        this.deleted = value;
    }

    // In this stub, getDownloaded and the getters for downloadedByThirdParty, incomplete, purged,
    // retractRequested, shared, started, transferDelayed, transferFailed, transferred and
    // undeleted have no setter. Schema-generated JAXB classes give each single-valued property a
    // setter. Code using this stub can read these fields but cannot set them through its methods.
    public XMLGregorianCalendar getDownloaded() {
        return downloaded;
    }

    public XMLGregorianCalendar getDownloadedByThirdParty() {
        return downloadedByThirdParty;
    }

    public XMLGregorianCalendar getForwarded() {
        return forwarded;
    }

    public void setForwarded(XMLGregorianCalendar value) {
        this.forwarded = value;
    }

    public XMLGregorianCalendar getIncomplete() {
        return incomplete;
    }

    public XMLGregorianCalendar getPurged() {
        return purged;
    }

    public XMLGregorianCalendar getReplied() {
        return replied;
    }

    public void setReplied(XMLGregorianCalendar value) {
        this.replied = value;
    }

    public XMLGregorianCalendar getRetracted() {
        return retracted;
    }

    public void setRetracted(XMLGregorianCalendar value) {
        this.retracted = value;
    }

    public XMLGregorianCalendar getRetractRequested() {
        return retractRequested;
    }

    public XMLGregorianCalendar getShared() {
        return shared;
    }

    public XMLGregorianCalendar getStarted() {
        return started;
    }

    public XMLGregorianCalendar getTransferDelayed() {
        return transferDelayed;
    }

    public TransferFailedStatus getTransferFailed() {
        return transferFailed;
    }

    public XMLGregorianCalendar getTransferred() {
        return transferred;
    }

    public XMLGregorianCalendar getUndeleted() {
        return undeleted;
    }

    public XMLGregorianCalendar getUndeliverable() {
        return undeliverable;
    }

    public void setUndeliverable(XMLGregorianCalendar value) {
        this.undeliverable = value;
    }
}
