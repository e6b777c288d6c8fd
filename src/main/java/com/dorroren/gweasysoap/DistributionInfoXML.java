package com.dorroren.gweasysoap;

import com.dorroren.utils.DateUtilsFast;
import com.dorroren.utils.Service;
import com.novell.groupwise.ws2.CommentStatus;
import com.novell.groupwise.ws2.DelegateeStatus;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.Recipient;
import com.novell.groupwise.ws2.RecipientList;
import com.novell.groupwise.ws2.RecipientStatus;
import com.novell.groupwise.ws2.ReturnNotification;
import com.novell.groupwise.ws2.ReturnNotificationOptions;
import com.novell.groupwise.ws2.SendOptions;
import com.novell.groupwise.ws2.SendOptionsRequestReply;
import com.novell.groupwise.ws2.StatusTracking;
import com.novell.groupwise.ws2.TransferFailedStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import org.apache.commons.lang.StringEscapeUtils;

public final class DistributionInfoXML
{
  private static final String XML_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  
  public static String escapeXML(String input)
  {
    return StringEscapeUtils.escapeXml(input);
  }
  
  
  private final Distribution distribution;

  public DistributionInfoXML(final Distribution distribution)
  {
    this.distribution = distribution;
  }
  
  
  public InputStream getXMLAsInputStream() {
    byte[] bytes;
    try {
      bytes = this.getXML().toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // This would be very surprising!
      throw new RuntimeException(e.getMessage(), e);
    }
    return new ByteArrayInputStream(bytes);
  }
  
  
  /**
   * Returns the XML string representing the contents of a provided Distribution object.
   */

  public StringBuffer getXML()
  {
    final StringBuffer xml = new StringBuffer();
    xml.append(XML_PROLOG);
    xml.append("<DistributionInfo xmlns:ns=\"http://schemas.novell.com/groupwise.internal\">\n");

    if (distribution != null)
    {
    
    appendSendOption(xml, distribution.getSendoptions());
    appendRecipients(xml, distribution.getRecipients());
    }

    xml.append("\n</DistributionInfo>\n");
    return xml;
  } 
  
  /**
   * Appends the ReturnOption node for the provided ReturnNotificationOptions node to the provided
   * xml StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param name
   *          the name of the ReturnNotificationOptions node.
   * @param rno
   *          the ReturnNotificationOptions node to append.
   */
  private void appendReturnNotificationOptions (final StringBuffer xml, final String name, final ReturnNotificationOptions rno)
  {
    if (rno == null)
    {
      return;
    }
    xml.append("\n<ReturnOption name=\"" + name + "\" mail=\"" + nullSafeGet(rno.isMail()) + "\" notify=\"" +  nullSafeGet(rno.isNotify())  + "\" />");
  }

  private boolean nullSafeGet(final Boolean b)
  {
    if (b == null) {
      return false;
    } else {
      return b.booleanValue();
    }
  }
  
  /**
   * Appends the SendOption node for the provided SendOptions object to the provided xml
   * StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param sendoptions
   *          the SendOptions to append.
   */
  private void appendSendOption(final StringBuffer xml, final SendOptions sendoptions)
  {
    if (sendoptions == null)
    {
      return;
    }
    xml.append("<SendOptions>");
    if (sendoptions.getMimeEncoding() != null)
      xml.append("\n<MimeEncoding>" + escapeXML(sendoptions.getMimeEncoding()) + "</MimeEncoding>");
    xml.append("\n<UpdateFrequentContacts>" + nullSafeGet(sendoptions.isUpdateFrequentContacts()) + "</UpdateFrequentContacts>");
    // Request Reply:
    final SendOptionsRequestReply requestReply = sendoptions.getRequestReply();
    if (requestReply != null)
    {
      xml.append("\n<ReplyRequested>");

      String replyTime = "unknown";
      if (requestReply.getByDate() != null) {
	replyTime = DateUtilsFast.soapDateFormat.format(requestReply.getByDate().toGregorianCalendar());
      }
      xml.append("\n<Time>"+replyTime+"</Time>");
      xml.append("\n<WhenConvenient>"+nullSafeGet(requestReply.isWhenConvenient())+"</WhenConvenient>");
      xml.append("\n</ReplyRequested>");
    }
    // Return Options:
    final ReturnNotification notification = sendoptions.getNotification();
    if (notification != null)
    {
      xml.append("<ReturnOptions>");
      appendReturnNotificationOptions(xml, "Opened", notification.getOpened());
      appendReturnNotificationOptions(xml, "Accepted", notification.getAccepted());
      appendReturnNotificationOptions(xml, "Completed", notification.getCompleted());
      appendReturnNotificationOptions(xml, "Declined", notification.getDeclined());
      appendReturnNotificationOptions(xml, "Deleted", notification.getDeleted());
      
      xml.append("</ReturnOptions>");
    }
    xml.append("\n<WorkFlow>"+nullSafeGet(sendoptions.isWorkFlow())+"</WorkFlow>");
    final StatusTracking st = sendoptions.getStatusTracking();
    if (st != null)
    {
      xml.append("\n<AutoDelete>"+st.isAutoDelete()+"</AutoDelete>");
      xml.append("\n<StatusTracking>"+escapeXML(st.getValue().name())+"</StatusTracking>");
    }
    xml.append("\n</SendOptions>\n");
  }
  
  /**
   * Appends the RecipientList node for the provided Recipients object to the provided xml
   * StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param rl
   *          the RecipientList to append.
   */
  private void appendRecipients(final StringBuffer xml, final RecipientList rl)
  {
    if ((rl == null) || (rl.getRecipient() == null))
    {
      return;
    }
    xml.append("\n<RecipientList>");
    
    final List<Recipient> recipients = rl.getRecipient();
    for (int i = 0; i < recipients.size(); i++)
    {
      final Recipient recipient = recipients.get(i);
      if (recipient == null) {
        continue;
      }
      xml.append("\n<Recipient>");
      xml.append("\n<DisplayName>"+escapeXML(recipient.getDisplayName())+"</DisplayName>");
      if (recipient.getAcceptLevel() != null)
        xml.append("\n<AcceptLevel>"+recipient.getAcceptLevel().name()+"</AcceptLevel>");
      if (recipient.getDistType() != null)
        xml.append("\n<DistributionType>"+recipient.getDistType().name()+"</DistributionType>");
      
      
      xml.append("\n<Email>"+escapeXML(recipient.getEmail())+"</Email>");
      if (recipient.getUuid() != null)
	xml.append("\n<Uuid>" + recipient.getUuid() + "</Uuid>");
      if (recipient.getRecipType() != null)
        xml.append("\n<RecipientType>"+recipient.getRecipType().name()+"</RecipientType>");
      
      // APPEND RECIPIENT STATUS:
      appendRecipientStatus(xml, recipient.getRecipientStatus());
      xml.append("\n</Recipient>\n");
    }
    xml.append("\n</RecipientList>\n");
  }
  
  
  /**
   * Appends the status events for the provided RecipientStatus object to the provided xml
   * StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param rs
   *          the RecipientStatus to append.
   */
  private void appendRecipientStatus(final StringBuffer xml, final RecipientStatus rs)
  {
    if (rs == null)
    {
      return;
    }
    appendCalendar(xml, "Delivered", rs.getDelivered());
    appendCalendar(xml, "Opened", rs.getOpened());
    appendCommentStatus(xml, "Accepted", rs.getAccepted());
    appendCalendar(xml, "Completed", rs.getCompleted());
    appendCommentStatus(xml, "Declined", rs.getDeclined());
    appendCommentStatus(xml, "Delegated", rs.getDelegated());
    final List<DelegateeStatus> delegateeStatus;
    if ( (delegateeStatus = rs.getDelegateeStatus()) != null) {
      DelegateeStatus ds;
      for (int j = 0; j < delegateeStatus.size(); j++) {
	ds = delegateeStatus.get(j);
	appendRecipientStatus(xml, ds);
      }
    }
    appendCalendar(xml, "Deleted", rs.getDeleted());
    appendCalendar(xml, "Downloaded", rs.getDownloaded());
    appendCalendar(xml, "DownloadedByThirdParty", rs.getDownloadedByThirdParty());
    appendCalendar(xml, "Forwarded", rs.getForwarded());
    appendCalendar(xml, "Incomplete", rs.getIncomplete());
    appendCalendar(xml, "Purged", rs.getPurged());
    appendCalendar(xml, "Replied", rs.getReplied());
    appendCalendar(xml, "Retracted", rs.getRetracted());
    appendCalendar(xml, "RetractRequested", rs.getRetractRequested());
    appendCalendar(xml, "Shared", rs.getShared());
    appendCalendar(xml, "Started", rs.getStarted());
    appendCalendar(xml, "TransferDelayed", rs.getTransferDelayed());
    final TransferFailedStatus tfs = rs.getTransferFailed();
    appendRecipientStatus(xml, tfs);
    appendCalendar(xml, "Transferred", rs.getTransferred());
    appendCalendar(xml, "Undeleted", rs.getUndeleted());
    appendCalendar(xml, "Undeliverable", rs.getUndeliverable());
  }
  
  /**
   * Appends the calendar node for the provided calendar node to the provided xml StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param name
   *          the name of the calendar node.
   * @param cal
   *          the calendar node to append.
   */
  private void appendCalendar(final StringBuffer xml, final String name, final XMLGregorianCalendar cal)
  {
    if (cal == null)
    {
      return;
    }
    xml.append("\n<Event><Name>"+name+"</Name><Time>"+DateUtilsFast.soapDateFormat.format(cal.toGregorianCalendar().getTime())+"</Time></Event>");
  }
  
  /**
   * Appends the CommentStatus node for the provided CommentStatus node to the provided xml
   * StringBuffer.
   * 
   * @param xml
   *          the building StringBuffer.
   * @param name
   *          the name of the CommentStatus node.
   * @param cs
   *          the CommentStatus node to append.
   */
  private void appendCommentStatus(final StringBuffer xml, final String name, final CommentStatus cs)
  {
     if (cs == null) {
      return;
     }

     String comment = "";
     if (Service.hasLength(cs.getComment())) {
        comment = " (" + escapeXML(cs.getComment()) + ")";
     }

    Date date = new Date(0);
    if (cs.getValue() != null) {
      date = cs.getValue().toGregorianCalendar().getTime();
    }

    xml.append("\n<CommentStatus Name=\""+escapeXML(name)+"\"><Time>"+DateUtilsFast.soapDateFormat.format(date)+"</Time><Comment>"+comment+"</Comment></CommentStatus>");
  }
  
  
  /* Debugging support code: */
  public static long ai = 0;  
  public static SOAPElement getSE() throws SOAPException {
    ai++;
    SOAPFactory sf = SOAPFactory.newInstance();
    Name n = sf.createName("goo" + ai);
    SOAPElement se = sf.createElement(n);
    
    se.addAttribute(sf.createName("turnip" + ai), "pervert" + ai);
    se.addTextNode("textnode" + ai);
    se.addChildElement(sf.createName("cow" + ai));
    se.addTextNode("goober" + ai);
    se.addChildElement(sf.createName("ff"));
    return se;
  }
  
}
