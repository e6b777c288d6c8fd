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
    final StringBuffer html = new StringBuffer();
    html.append(XML_PROLOG);
    html.append("<DistributionInfo xmlns:ns=\"http://schemas.novell.com/groupwise.internal\">\n");

    if (distribution != null)
    {
    
    appendSendOption(html, distribution.getSendoptions());
    appendRecipients(html, distribution.getRecipients());
    }

    html.append("\n</DistributionInfo>\n");
    return html;
  } 
  
  /**
   * Appends the ReturnOption node for the provided ReturnNotificationOptions node to the provided
   * html StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param name
   *          the name of the ReturnNotificationOptions node.
   * @param rno
   *          the ReturnNotificationOptions node to append.
   */
  private void appendReturnNotificationOptions (final StringBuffer html, final String name, final ReturnNotificationOptions rno)
  {
    if (rno == null)
    {
      return;
    }
    html.append("\n<ReturnOption name=\"" + name + "\" mail=\"" + nullSafeGet(rno.isMail()) + "\" notify=\"" +  nullSafeGet(rno.isNotify())  + "\" />");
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
   * Appends the SendOption node for the provided SendOptions object to the provided html
   * StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param sendoptions
   *          the SendOptions to append.
   */
  private void appendSendOption(final StringBuffer html, final SendOptions sendoptions)
  {
    if (sendoptions == null)
    {
      return;
    }
    html.append("<SendOptions>");
    if (sendoptions.getMimeEncoding() != null)
      html.append("\n<MimeEncoding>" + escapeXML(sendoptions.getMimeEncoding()) + "</MimeEncoding>");
    html.append("\n<UpdateFrequentContacts>" + nullSafeGet(sendoptions.isUpdateFrequentContacts()) + "</UpdateFrequentContacts>");
    // Request Reply:
    final SendOptionsRequestReply requestReply = sendoptions.getRequestReply();
    if (requestReply != null)
    {
      html.append("\n<ReplyRequested>");

      String replyTime = "unknown";
      if (requestReply.getByDate() != null) {
	replyTime = DateUtilsFast.soapDateFormat.format(requestReply.getByDate().toGregorianCalendar());
      }
      html.append("\n<Time>"+replyTime+"</Time>");
      html.append("\n<WhenConvenient>"+nullSafeGet(requestReply.isWhenConvenient())+"</WhenConvenient>");
      html.append("\n</ReplyRequested>");
    }
    // Return Options:
    final ReturnNotification notification = sendoptions.getNotification();
    if (notification != null)
    {
      html.append("<ReturnOptions>");
      appendReturnNotificationOptions(html, "Opened", notification.getOpened());
      appendReturnNotificationOptions(html, "Accepted", notification.getAccepted());
      appendReturnNotificationOptions(html, "Completed", notification.getCompleted());
      appendReturnNotificationOptions(html, "Declined", notification.getDeclined());
      appendReturnNotificationOptions(html, "Deleted", notification.getDeleted());
      
      html.append("</ReturnOptions>");
    }
    html.append("\n<WorkFlow>"+nullSafeGet(sendoptions.isWorkFlow())+"</WorkFlow>");
    final StatusTracking st = sendoptions.getStatusTracking();
    if (st != null)
    {
      html.append("\n<AutoDelete>"+st.isAutoDelete()+"</AutoDelete>");
      html.append("\n<StatusTracking>"+escapeXML(st.getValue().name())+"</StatusTracking>");
    }
    html.append("\n</SendOptions>\n");
  }
  
  /**
   * Appends the RecipientList node for the provided Recipients object to the provided html
   * StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param rl
   *          the RecipientList to append.
   */
  private void appendRecipients(final StringBuffer html, final RecipientList rl)
  {
    if ((rl == null) || (rl.getRecipient() == null))
    {
      return;
    }
    html.append("\n<RecipientList>");
    
    final List<Recipient> recipients = rl.getRecipient();
    for (int i = 0; i < recipients.size(); i++)
    {
      final Recipient recipient = recipients.get(i);
      if (recipient == null) {
        continue;
      }
      html.append("\n<Recipient>");
      html.append("\n<DisplayName>"+escapeXML(recipient.getDisplayName())+"</DisplayName>");
      if (recipient.getAcceptLevel() != null)
        html.append("\n<AcceptLevel>"+recipient.getAcceptLevel().name()+"</AcceptLevel>");
      if (recipient.getDistType() != null)
        html.append("\n<DistributionType>"+recipient.getDistType().name()+"</DistributionType>");
      
      
      html.append("\n<Email>"+escapeXML(recipient.getEmail())+"</Email>");
      if (recipient.getUuid() != null)
	html.append("\n<Uuid>" + recipient.getUuid() + "</Uuid>");
      if (recipient.getRecipType() != null)
        html.append("\n<RecipientType>"+recipient.getRecipType().name()+"</RecipientType>");
      
      // APPEND RECIPIENT STATUS:
      appendRecipientStatus(html, recipient.getRecipientStatus());
      html.append("\n</Recipient>\n");
    }
    html.append("\n</RecipientList>\n");
  }
  
  
  /**
   * Appends the status events for the provided RecipientStatus object to the provided html
   * StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param rs
   *          the RecipientStatus to append.
   */
  private void appendRecipientStatus(final StringBuffer html, final RecipientStatus rs)
  {
    if (rs == null)
    {
      return;
    }
    appendCalendar(html, "Delivered", rs.getDelivered());
    appendCalendar(html, "Opened", rs.getOpened());
    appendCommentStatus(html, "Accepted", rs.getAccepted());
    appendCalendar(html, "Completed", rs.getCompleted());
    appendCommentStatus(html, "Declined", rs.getDeclined());
    appendCommentStatus(html, "Delegated", rs.getDelegated());
    final List<DelegateeStatus> delegateeStatus;
    if ( (delegateeStatus = rs.getDelegateeStatus()) != null) {
      DelegateeStatus ds;
      for (int j = 0; j < delegateeStatus.size(); j++) {
	ds = delegateeStatus.get(j);
	appendRecipientStatus(html, ds);
      }
    }
    appendCalendar(html, "Deleted", rs.getDeleted());
    appendCalendar(html, "Downloaded", rs.getDownloaded());
    appendCalendar(html, "DownloadedByThirdParty", rs.getDownloadedByThirdParty());
    appendCalendar(html, "Forwarded", rs.getForwarded());
    appendCalendar(html, "Incomplete", rs.getIncomplete());
    appendCalendar(html, "Purged", rs.getPurged());
    appendCalendar(html, "Replied", rs.getReplied());
    appendCalendar(html, "Retracted", rs.getRetracted());
    appendCalendar(html, "RetractRequested", rs.getRetractRequested());
    appendCalendar(html, "Shared", rs.getShared());
    appendCalendar(html, "Started", rs.getStarted());
    appendCalendar(html, "TransferDelayed", rs.getTransferDelayed());
    final TransferFailedStatus tfs = rs.getTransferFailed();
    appendRecipientStatus(html, tfs);
    appendCalendar(html, "Transferred", rs.getTransferred());
    appendCalendar(html, "Undeleted", rs.getUndeleted());
    appendCalendar(html, "Undeliverable", rs.getUndeliverable());
  }
  
  /**
   * Appends the calendar node for the provided calendar node to the provided html StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param name
   *          the name of the calendar node.
   * @param cal
   *          the calendar node to append.
   */
  private void appendCalendar(final StringBuffer html, final String name, final XMLGregorianCalendar cal)
  {
    if (cal == null)
    {
      return;
    }
    html.append("\n<Event><Name>"+name+"</Name><Time>"+DateUtilsFast.soapDateFormat.format(cal.toGregorianCalendar().getTime())+"</Time></Event>");
  }
  
  /**
   * Appends the CommentStatus node for the provided CommentStatus node to the provided html
   * StringBuffer.
   * 
   * @param html
   *          the building StringBuffer.
   * @param name
   *          the name of the CommentStatus node.
   * @param cs
   *          the CommentStatus node to append.
   */
  private void appendCommentStatus(final StringBuffer html, final String name, final CommentStatus cs)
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

    html.append("\n<CommentStatus Name=\""+escapeXML(name)+"\"><Time>"+DateUtilsFast.soapDateFormat.format(date)+"</Time><Comment>"+comment+"</Comment></CommentStatus>");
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
