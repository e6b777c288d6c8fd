/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlSeeAlso({CalendarItem.class, PhoneMessage.class, SharedNotification.class, DocumentRef.class})
public class Mail extends ContainerItem {
    protected String subject;
    protected String originalSubject;
    protected Distribution distribution;
    protected MessageBody message;
    protected AttachmentInfo attachments;
    protected Boolean hasAttachment;
    protected ItemStatus status;
    protected ItemSource source;
    protected XMLGregorianCalendar delivered;
    protected String messageId;
    protected String msgId;
    protected ItemOptions options;
    protected Integer size;
    protected String subType;
    protected Boolean internet;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getOriginalSubject() {
        return originalSubject;
    }

    public void setOriginalSubject(String value) {
        this.originalSubject = value;
    }

    public Distribution getDistribution() {
        return distribution;
    }

    public void setDistribution(Distribution value) {
        this.distribution = value;
    }

    public MessageBody getMessage() {
        return message;
    }

    public void setMessage(MessageBody value) {
        this.message = value;
    }

    public AttachmentInfo getAttachments() {
        return attachments;
    }

    public void setAttachments(AttachmentInfo value) {
        this.attachments = value;
    }

    public Boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean value) {
        this.hasAttachment = value;
    }

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus value) {
        this.status = value;
    }

    public ItemSource getSource() {
        return source;
    }

    public void setSource(ItemSource value) {
        this.source = value;
    }

    public XMLGregorianCalendar getDelivered() {
        return delivered;
    }

    public void setDelivered(XMLGregorianCalendar value) {
        this.delivered = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String value) {
        this.messageId = value;
    }

    // This stub has no setMsgId, unlike schema-generated JAXB classes, which pair each
    // single-valued property with a setter. Code using this stub can read msgId but cannot set it
    // through the class's methods.
    public String getMsgId() {
        return msgId;
    }

    public ItemOptions getOptions() {
        return options;
    }

    public void setOptions(ItemOptions value) {
        this.options = value;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer value) {
        this.size = value;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String value) {
        this.subType = value;
    }

    public Boolean isInternet() {
        return internet;
    }

    public void setInternet(Boolean value) {
        this.internet = value;
    }
}
