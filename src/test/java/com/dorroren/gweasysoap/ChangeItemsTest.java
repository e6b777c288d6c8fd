/*
 * Exercises categories, custom fields and changes to items, checking each result by reading the
 * item again with a fresh peek, so no assertion rests on the in-memory GWMail that made the
 * change. Categories and custom fields are tried in carol's mailbox on items created there
 * directly. The item-changing test sends a mail from alice to bob and follows it through read
 * state, privacy, personal subject, reply, forward, folders, stubbing and retraction, then
 * restores and purges one of alice's own items. The last test checks that removal moves an item to
 * the trash and that purging deleted items empties it.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.CustomList;
import com.novell.groupwise.ws2.CustomType;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.ItemRefList;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.RetractType;

/**
 * Categories, custom fields and changing items, and the rules they rest on.
 */
public class ChangeItemsTest extends PoaTestBase
   {
   /** The mail as stored, read without marking it opened. */
   private static GWMail peek(GWSoapClient c, String id) throws Exception
      {
      // Every call fetches the item again, so what the test sees is the state the server stored
      // after earlier calls.
      return new GWMail(c.getEasyMailbox(), (Mail) c.getEasySoap().getItem(id, EasyFilter.getMailPeekAndRecipientStatusView()));
      }

   private static String create(GWSoapClient c, String subject) throws Exception
      {
      Mail mail = new Mail();
      mail.setSubject(subject);
      // Creates the item directly in the caller's mailbox without sending it; the first returned
      // id is the new item.
      return c.getEasySoap().createItem(mail, null).get(0);
      }

   /**
    * Wraps ids as the ItemRefList taken by the mark, retract and purge calls.
    */
   private static ItemRefList refs(String... ids)
      {
      ItemRefList list = new ItemRefList();
      for (String id : ids)
         {
         ItemRef ref = new ItemRef();
         ref.setValue(id);
         list.getItem().add(ref);
         }
      return list;
      }

   @Test
   public void categories() throws Exception
      {
      GWSoapClient c = client("carol", "carolpw");
      c.getEasyMailbox().addNewCategory("Red");
      c.getEasyMailbox().addNewCategory("Blue");
      // Red is added a second time on purpose; the fresh client below must still list it once.
      c.getEasyMailbox().addNewCategory("Red");
      // A new login reads the category list from the server rather than from the first client's
      // mailbox object.
      EasyMailbox mb = client("carol", "carolpw").getEasyMailbox();
      List<String> names = Arrays.asList(mb.getCategoryNames());
      assertEquals(1, Collections.frequency(names, "Red"));
      assertTrue(names.contains("Blue"));
      String red = mb.getCategoryID("Red"), blue = mb.getCategoryID("Blue");
      assertTrue(Arrays.asList(mb.getCategoryIDs()).containsAll(Arrays.asList(red, blue)));

      String id = create(c, "sorted");
      // The first category added is expected to become primary, so Red stays primary after Blue is
      // added.
      peek(c, id).addCategory("Red");
      // m is read again before Blue is added so that it carries the stored categories, Red
      // included.
      GWMail m = peek(c, id);
      m.addCategory("Blue");
      m = peek(c, id);
      assertEquals("Red", m.getPrimaryCategory());
      assertEquals(2, m.getCategories().length);
      // Clearing the primary with null is expected to read back as "", not null.
      m.setPrimaryCategory(null);
      m = peek(c, id);
      assertEquals("", m.getPrimaryCategory());
      // Removing by id leaves only Blue, and the removeAllCategories call after it leaves none.
      m.removeCategoryID(red);
      assertArrayEquals(new String[] { "Blue" }, peek(c, id).getCategories());
      m.removeAllCategories();
      assertEquals(0, peek(c, id).getCategories().length);
      }

   @Test
   public void categoryRules() throws Exception
      {
      GWSoapClient c = client("carol", "carolpw");
      String id = create(c, "rules");
      peek(c, id).addCategory("Old");
      peek(c, id).addCategory("Other");
      GWMail m = peek(c, id);
      // Old came first, so it is primary; adding Other must not replace it.
      assertEquals("addCategory keeps an existing primary", "Old", m.getPrimaryCategory());
      // Replacing the primary category also moves the primary mark to the new name.
      m.replaceCategory("Old", "New");
      m = peek(c, id);
      assertEquals("New", m.getPrimaryCategory());
      // Sorted before comparing, so the check does not depend on the order the categories come
      // back in.
      assertEquals(Arrays.asList("New", "Other"), sorted(m.getCategories()));
      // Removal is expected to ignore case: "oTHER" removes Other.
      m.removeCategory("oTHER");
      m = peek(c, id);
      assertArrayEquals(new String[] { "New" }, m.getCategories());
      // Removing a name that is not present must leave the list unchanged.
      m.removeCategory("Absent");
      assertArrayEquals("no match removes nothing", new String[] { "New" }, peek(c, id).getCategories());
      }

   /**
    * Sorts the given array in place and returns a list view backed by it.
    */
   private static List<String> sorted(String[] a)
      {
      Arrays.sort(a);
      return Arrays.asList(a);
      }

   @Test
   public void customFields() throws Exception
      {
      GWSoapClient c = client("carol", "carolpw");
      String a = create(c, "a"), b = create(c, "b");
      GWMail m = peek(c, a);
      // Before any custom field has been set, the value lookup is expected to return null.
      assertNull(m.getCustomFieldValue("Flag"));
      // Sets Flag to "1" on both items in one call.
      c.getEasyMailbox().markItems(Arrays.asList(a, b), "Flag", "1");
      m = peek(c, a);
      assertEquals("1", m.getCustomFieldValue("Flag"));
      assertEquals(CustomType.STRING, m.getCustomFieldType("Flag"));
      // After Flag exists, an unknown field reads as "" while its type reads as null.
      assertEquals("", m.getCustomFieldValue("Missing"));
      assertNull(m.getCustomFieldType("Missing"));
      // Updates Flag on a alone; b must still read "1".
      m.addAndUpdateCustomField("Flag", "2");
      assertEquals("2", m.getCustomFieldValue("Flag"));
      assertEquals(CustomType.STRING, m.getCustomFieldType("Flag"));
      assertEquals("1", peek(c, b).getCustomFieldValue("Flag"));
      // Stores a 32-character tag in the GWAMCS custom field, so the list below holds two
      // definitions.
      m.setMailTag();
      assertEquals(32, m.getMailTag().length());
      assertEquals(m.getMailTag(), peek(c, a).getCustomFieldValue("GWAMCS"));

      CustomList defs = c.getEasySoap().getCustomList();
      assertEquals(2, defs.getCustom().size());
      CustomList flag = new CustomList();
      Custom def = new Custom();
      def.setField("Flag");
      flag.getCustom().add(def);
      // Removing the Flag definition is expected to clear the value from items too, so b then
      // reads "".
      c.getEasySoap().removeCustomDefinition(flag, false, false);
      assertEquals("", peek(c, b).getCustomFieldValue("Flag"));
      // Only the GWAMCS definition is left at the head of the list.
      assertEquals("GWAMCS", c.getEasySoap().getCustomList().getCustom().get(0).getField());
      }

   @Test
   public void changingItems() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw"), bob = client("bob", "bobpw");
      IEasySoap as = alice.getEasySoap(), bs = bob.getEasySoap();
      String sent = send(alice, "Plan", "body", "bob.baker@dom.example");
      // Takes bob's first mail under a null filter, expected to be the one alice just sent.
      String got = bob.getEasyMailbox().getFilteredMails(null).get(0).getId();
      assertEquals("Plan", peek(bob, got).getSubject());

      bs.markRead(refs(got));
      // Bob marking his copy read is expected to show as an opened time on recipient 0 of alice's
      // sent copy.
      assertNotNull(peek(alice, sent).getRecipientStatus(0).getOpened());
      bs.markUnRead(refs(got));
      // The status words below still include "opened" after markUnRead, so the test expects unread
      // not to clear it.
      bs.markPrivate(refs(got));
      assertEquals("private,opened", peek(bob, got).getStatusAsWordList());
      bs.markUnPrivate(refs(got));
      assertEquals("opened", peek(bob, got).getStatusAsWordList());

      // The personal subject is stored beside the subject, which stays "Plan".
      peek(bob, got).setAndModifyPersonalSubject("Mine");
      assertEquals("Plan", peek(bob, got).getSubject());
      assertEquals("Mine", peek(bob, got).getPersonalSubject());

      Mail reply = (Mail) bs.reply(got, null);
      // The reply is expected to build its subject from the personal subject and to address alice.
      assertEquals("Re: Mine", reply.getSubject());
      assertEquals("alice.anders@dom.example", reply.getDistribution().getRecipients().getRecipient().get(0).getEmail());
      // Forwarding with true is expected to attach the original mail as an item whose id is got.
      Mail fwd = (Mail) bs.forward(got, null, true);
      assertEquals(got, fwd.getAttachments().getAttachment().get(0).getId().getValue());
      assertEquals("forwarded,opened,replied", peek(bob, got).getStatusAsWordList());
      String xml = new DistributionInfoXML(peek(alice, sent).getMail().getDistribution()).getXML().toString();
      // Alice's distribution XML must now show both the Forwarded and the Replied events.
      assertTrue(xml, xml.contains("<Name>Forwarded</Name>") && xml.contains("<Name>Replied</Name>"));

      // A folder is created with createItem like any other item; its first returned id is the
      // folder.
      String folder = bs.createItem(folderNamed("Keep"), null).get(0);
      String inbox = bob.getEasyMailbox().getMailBoxFolder().getId();
      bs.addItem(folder, got);
      // Adding to the new folder and then removing from the inbox leaves the item with that folder
      // as its only container.
      bs.removeItems(inbox, refs(got));
      assertEquals(folder, peek(bob, got).getContainer());
      String cabinet = bob.getEasyMailbox().getSystemFolder(FolderType.CABINET).getId();
      // moveItem takes the source folder and the target, here moving from the new folder to the
      // cabinet.
      bs.moveItem(got, folder, cabinet, null, null);
      assertEquals(cabinet, peek(bob, got).getContainer());

      // Stubbing is expected to return the same id and to leave an item without body text.
      assertEquals(got, peek(bob, got).stubItem("arch-1"));
      GWMail stub = peek(bob, got);
      assertTrue(stub.isStub());
      assertFalse(stub.hasBodyText());

      // Retracting from recipient mailboxes must empty bob's mailbox and record a retracted time
      // in alice's copy.
      as.retract(refs(sent), null, false, true, RetractType.RECIPIENT_MAILBOXES);
      assertTrue(bob.getEasyMailbox().getAllMails().isEmpty());
      assertNotNull(peek(alice, sent).getRecipientStatus(0).getRetracted());

      String kept = create(alice, "kept");
      // Removing marks the item deleted; restoreItem below brings it back into the inbox under the
      // same id.
      as.removeItem(kept, alice.getEasyMailbox().getMailBoxFolder().getId());
      Item back = new Mail();
      back.setId(kept);
      assertEquals(kept, as.restoreItem(inbox(alice), back));
      assertFalse(peek(alice, kept).isDeleted());
      // Purging removes the restored item for good, leaving one mail in alice's mailbox.
      as.purge(refs(kept));
      assertEquals(1, alice.getEasyMailbox().getAllMails().size());
      }

   private static String inbox(GWSoapClient c) throws Exception
      {
      return c.getEasyMailbox().getMailBoxFolder().getId();
      }

   private static Folder folderNamed(String name)
      {
      Folder f = new Folder();
      f.setName(name);
      return f;
      }

   @Test
   public void removalGoesToTrashAndPurgeEmptiesIt() throws Exception
      {
      GWSoapClient c = client("carol", "carolpw");
      String id = create(c, "gone");
      String trash = c.getEasyMailbox().getTrashFolder().getId();
      // Removal is expected to mark the item deleted and make the trash its container.
      c.getEasySoap().removeItem(id, inbox(c));
      GWMail m = peek(c, id);
      assertTrue(m.isDeleted());
      assertEquals(trash, m.getContainer());
      // The trash of this mailbox holds exactly the one removed item.
      assertEquals(1, c.getEasyMailbox().getAllMails(trash).size());
      // Purging deleted items must leave the trash empty.
      c.getEasySoap().purgeDeletedItems();
      assertTrue(c.getEasyMailbox().getAllMails(trash).isEmpty());
      }
   }
