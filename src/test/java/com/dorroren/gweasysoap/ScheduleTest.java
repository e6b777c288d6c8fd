/*
 * Exercises meeting and task replies, free/busy sessions and the client's timestamps against the
 * class's POA. sendTo addresses an item through GWMail and returns the sender's id. received finds
 * the recipient's copy by subject, and shown reads the sender's copy to see what the one recipient
 * did. Free/busy calls need a session from startFreeBusySession over a time window; its handle
 * goes to getFreeBusy as a string and must be closed afterwards. A closed handle is refused.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.Test;

import com.novell.groupwise.ws2.AcceptLevel;
import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.FreeBusyStats;
import com.novell.groupwise.ws2.FreeBusyUser;
import com.novell.groupwise.ws2.FreeBusyUserList;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.ItemRefList;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.RecipientStatus;
import com.novell.groupwise.ws2.Task;

/** Scheduling, free/busy and timestamps. */
public class ScheduleTest extends PoaTestBase
   {
   /**
    * GregorianCalendar months are zero-based; every hour falls on the same fixed day, so at(9) to
    * at(10) lies inside the at(8) to at(12) window.
    */
   private static XMLGregorianCalendar at(int hour)
      {
      return DT.getXMLGC(new GregorianCalendar(2030, 0, 7, hour, 0));
      }

   /**
    * Wraps one id as the list that accept, decline, complete and their undo calls take.
    */
   private static ItemRefList refs(String id)
      {
      ItemRef ref = new ItemRef();
      ref.setValue(id);
      ItemRefList refs = new ItemRefList();
      refs.getItem().add(ref);
      return refs;
      }

   /** The received copy of a sent item, found by subject. */
   private static Mail received(GWSoapClient c, String subject) throws Exception
      {
      // Each returned item is cast to Mail, and the first matching subject wins, so every test
      // sends its own distinct subject.
      for (Object item : c.getEasySoap().getItems("folders", null, null, null, 0))
         {
         if (subject.equals(((Mail) item).getSubject()))
            {
            return (Mail) item;
            }
         }
      // An AssertionError carrying the subject makes a missing delivery fail the test with a clear
      // message.
      throw new AssertionError(subject + " not received");
      }

   /** How the sender's copy shows what its one recipient did. */
   private static RecipientStatus shown(GWSoapClient sender, String sentId) throws Exception
      {
      Mail sent = (Mail) sender.getEasySoap().getItem(sentId, null);
      // Reads recipient 0, so it fits items sent to exactly one recipient.
      return sent.getDistribution().getRecipients().getRecipient().get(0).getRecipientStatus();
      }

   private static String sendTo(GWSoapClient from, Mail item, String subject, String email) throws Exception
      {
      item.setSubject(subject);
      // GWMail writes the recipient onto the passed item, which is why the same item is sent on
      // the next line.
      new GWMail(from.getEasyMailbox(), item).addRecipientByName(null, email);
      return from.getEasySoap().sendItem(item).get(0);
      }

   private static FreeBusyUserList users(String... emails)
      {
      FreeBusyUserList list = new FreeBusyUserList();
      for (String email : emails)
         {
         FreeBusyUser u = new FreeBusyUser();
         u.setEmail(email);
         list.getUser().add(u);
         }
      return list;
      }

   @Test
   public void acceptDeclineCompleteDelegateAndFreeBusy() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw"), bob = client("bob", "bobpw"), carol = client("carol", "carolpw");
      IEasySoap es = bob.getEasySoap();
      Appointment meeting = new Appointment();
      meeting.setStartDate(at(9));
      meeting.setEndDate(at(10));
      String meetingSent = sendTo(alice, meeting, "Planning", "bob.baker@dom.example");
      String meetingId = received(bob, "Planning").getId();
      // Three users are asked. Bob and Carol are local and answer; the outside address does not,
      // giving total 3, responded 2, outstanding 1. Bob's unanswered 9 to 10 meeting already
      // counts as the 1 busy.
      Integer handle = es.startFreeBusySession(users("bob.baker@dom.example", "carol.clark@dom.example",
            "nobody@elsewhere.example"), at(8), at(12));
      FreeBusyStats stats = es.getFreeBusy(String.valueOf(handle));
      assertEquals(3, stats.getTotal());
      assertEquals(2, stats.getResponded());
      assertEquals(1, stats.getOutstanding());
      assertEquals(1, stats.getBusy());

      // Accepting as busy marks Bob's copy accepted and puts his comment on Alice's sent copy.
      es.accept(refs(meetingId), "gladly", AcceptLevel.BUSY, null);
      GWAppointment mine = bob.getEasyMailbox().getGWItem(meetingId).getGWAppointment();
      assertTrue(mine.getMail().getStatus().isAccepted());
      assertEquals("Busy", mine.getAcceptLevel());
      assertEquals("gladly", shown(alice, meetingSent).getAccepted().getComment());
      es.unaccept(refs(meetingId));
      assertFalse(bob.getEasyMailbox().getGWItem(meetingId).getGWMail().getMail().getStatus().isAccepted());
      // acceptRequest takes the level first, unlike accept; the level comes back as "Tentative".
      es.acceptRequest(AcceptLevel.TENTATIVE, "maybe", refs(meetingId), null);
      assertEquals("Tentative", bob.getEasyMailbox().getGWItem(meetingId).getGWAppointment().getAcceptLevel());
      // Declining replaces the acceptance on Alice's copy: declined carries the comment and
      // accepted turns null.
      es.decline(refs(meetingId), "sorry", null);
      assertEquals("sorry", shown(alice, meetingSent).getDeclined().getComment());
      assertNull(shown(alice, meetingSent).getAccepted());
      // Once declined, the meeting no longer blocks Bob's window, so busy on the same handle drops
      // from 1 to 0.
      assertEquals(0, es.getFreeBusy(String.valueOf(handle)).getBusy());
      es.closeFreeBusySession(handle);

      String taskSent = sendTo(alice, new Task(), "Report", "bob.baker@dom.example");
      String taskId = received(bob, "Report").getId();
      es.complete(refs(taskId));
      assertTrue(((Mail) es.getItem(taskId, null)).getStatus().isCompleted());
      assertTrue(shown(alice, taskSent).getCompleted() != null);
      // Uncomplete clears both Bob's flag and the completed status on Alice's copy.
      es.uncomplete(refs(taskId));
      assertFalse(((Mail) es.getItem(taskId, null)).getStatus().isCompleted());
      assertNull(shown(alice, taskSent).getCompleted());
      // This mail only carries a distribution; delegate takes that distribution, addressed to
      // Carol.
      Mail delegation = new Mail();
      new GWMail(bob.getEasyMailbox(), delegation).addRecipientByName(null, "carol.clark@dom.example");
      // Carol receives the task itself, Bob's copy is marked delegated, and Alice sees the
      // comment.
      es.delegate(taskId, null, "yours now", delegation.getDistribution(), null);
      assertTrue(received(carol, "Report") instanceof Task);
      assertTrue(((Mail) es.getItem(taskId, null)).getStatus().isDelegated());
      assertEquals("yours now", shown(alice, taskSent).getDelegated().getComment());
      }

   @Test
   public void closedFreeBusySessionIsRefused() throws Exception
      {
      IEasySoap es = client("alice", "alicepw").getEasySoap();
      Integer handle = es.startFreeBusySession(users("bob.baker@dom.example"), at(8), at(12));
      es.closeFreeBusySession(handle);
      try
         {
         // The handle was valid moments before, so the refusal comes from closing it.
         es.getFreeBusy(String.valueOf(handle));
         fail("a closed free/busy session answered");
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getCode() != 0);
         }
      }

   @Test
   public void timestampsAreKeptApart() throws Exception
      {
      GWSoapClient carol = client("carol", "carolpw");
      Calendar retention = new GregorianCalendar(2021, 3, 1), backup = new GregorianCalendar(2022, 5, 2);
      carol.setRetentionTimestamp(retention);
      carol.setBackupTimestamp(backup);
      // Setting last access on the server must leave the retention and backup stamps that the
      // client holds unchanged.
      carol.getEasySoap().setTimestamp(null, null, at(7));
      assertEquals(retention.getTimeInMillis(), carol.getRetentionTimestamp().getTimeInMillis());
      assertEquals(backup.getTimeInMillis(), carol.getBackupTimestamp().getTimeInMillis());
      // This query leaves backup null and returns the last-access value just set.
      assertNull(carol.getEasySoap().getTimestamp(false, false, false, true).getBackup());
      assertEquals(at(7), carol.getEasySoap().getTimestamp(false, false, false, true).getLastAccess());
      }

   @Test
   public void retentionTimestampBeforeAnyWasSetIs1970() throws Exception
      {
      // With no retention stamp ever set, the client reports 0 milliseconds rather than null.
      assertEquals(0L, client("alice", "alicepw").getRetentionTimestamp().getTimeInMillis());
      }
   }
