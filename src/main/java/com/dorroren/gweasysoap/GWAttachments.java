package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.AttachmentInfo;
import com.novell.groupwise.ws2.AttachmentItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Aggregates all the GWAttachment objects.
 */
public class GWAttachments implements Iterator<GWAttachment> {
    /**
     * Null when the mail has no attachments; hasNext and getAttachmentItemInfo allow for that.
     */
    private List<AttachmentItemInfo> attachmentItemInfo;

    private final EasyMailbox easyMailbox;
    private final GWMailBasics owningMail;
    private int position = 0;


    /**
     * Constructor
     *
     * @param easyMailbox   EasyMailbox which hold the attachment (used to get data then)
     * @param owningMail     the mail owning the attachments
     */
    public GWAttachments(EasyMailbox easyMailbox, GWMailBasics owningMail) {
        this.easyMailbox = easyMailbox;
        this.owningMail = owningMail;
        AttachmentInfo attachments = owningMail.getMail().getAttachments();
        if (attachments == null || attachments.getAttachment() == null) {
            // no attachments, nothing to iterate
        } else {
            attachmentItemInfo = attachments.getAttachment();
        }
    }


    /**
     * Returns the original AttachmentItemInfo objects
     */
    public List<AttachmentItemInfo> getAttachmentItemInfo() {
        // An empty, modifiable list when there are none; otherwise a read-only view.
        return attachmentItemInfo == null ? new ArrayList<AttachmentItemInfo>() : 
        	Collections.unmodifiableList(attachmentItemInfo);
    }


    /**
     * Returns an iterator.
     *
     * @return the iterator
     */
    public Iterator<GWAttachment> iterator() {
        // Resets and returns this same object, so only one iteration can run at a time.
        this.position = 0;
        return this;
    }


    /**
     * true if iterator has a next element.
     *
     * @return true if has next, otherwise false.
     */
    public boolean hasNext() {
        if (attachmentItemInfo != null) {
            return this.position < attachmentItemInfo.size();
        } else {
            return false;
        }
    }


    /**
     * Not supported
     *
     * @throws java.lang.UnsupportedOperationException
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }


    /**
     * Get the next GWAttachemnt element.
     *
     * @return the next element.
     */
    public GWAttachment next() {
        // Builds a new GWAttachment on every call. Calling next past the end, or when there are no
        // attachments, throws instead of returning null.
        return new GWAttachment(this.easyMailbox, attachmentItemInfo.get(this.position++), this.owningMail);
    }
}
