/*
 * Covers folder listing and folder types, the name, type and parent paths that FolderCache keeps,
 * shared folders as their non-owner sees them, typed item wrappers, and mail details read from
 * both the sent and the received copy. Each test logs in fresh clients on the POA from
 * PoaTestBase. createFolder creates a folder of any Folder subtype through createItem and returns
 * the new id. names reduces folders to "type:name" strings so listings compare as lists. Two tests
 * change static settings on GWAttachment and reset them in finally, so later tests see the
 * defaults again.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.AttachmentInfo;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.ContainerRef;
import com.novell.groupwise.ws2.DistributionType;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.IMAPFolder;
import com.novell.groupwise.ws2.ItemOptions;
import com.novell.groupwise.ws2.ItemOptionsPriority;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.NNTPFolder;
import com.novell.groupwise.ws2.PhoneFlags;
import com.novell.groupwise.ws2.PhoneMessage;
import com.novell.groupwise.ws2.QueryFolder;
import com.novell.groupwise.ws2.SharedFolder;

/** Folders, the folder cache, reading items and mail details. */
public class MailboxTest extends PoaTestBase
   {
   private static String createFolder(EasyMailbox em, String name, String parent) throws Exception
      {
      // A plain Folder comes back with the type "PersonalFolder".
      return createFolder(em, new Folder(), name, parent);
      }

   private static String createFolder(EasyMailbox em, Folder folder, String name, String parent) throws Exception
      {
      folder.setName(name);
      folder.setParent(parent);
      // createItem returns a list of ids; the first is the new folder's.
      return em.getEasySoap().createItem(folder, null).get(0);
      }

   private static List<String> names(List<Folder> folders)
      {
      // A folder without a name shows as "null", as with "Root:null" for the root.
      return folders.stream().map(f -> EasyMailbox.getFolderType(f) + ":" + f.getName()).collect(Collectors.toList());
      }

   @Test
   public void listsFolders() throws Exception
      {
      EasyMailbox em = client("alice", "alicepw").getEasyMailbox();
      Folder root = em.getRootFolder();
      assertEquals("Root", EasyMailbox.getFolderType(root));
      assertEquals("Mailbox", EasyMailbox.getFolderType(em.getMailBoxFolder()));
      assertEquals("Trash", EasyMailbox.getFolderType(em.getTrashFolder()));
      Folder sent = em.getSystemFolder(FolderType.SENT_ITEMS);
      assertEquals("Sent Items", sent.getName());
      assertEquals("SentItems", EasyMailbox.getFolderType(em.getFolder(sent.getId())));
      String mailbox = em.getMailBoxFolder().getId();
      String id = createFolder(em, "Projects", mailbox);
      // IMAP and NNTP folders under the mailbox are what the two include flags of the listings
      // below decide on.
      createFolder(em, new IMAPFolder(), "Ext Inbox", mailbox);
      createFolder(em, new NNTPFolder(), "comp.lang.java", mailbox);
      assertEquals("PersonalFolder", EasyMailbox.getFolderType(em.getFolder(id)));
      // With both flags false the IMAP and NNTP folders are hidden. With both true they follow the
      // personal folder in creation order.
      assertEquals(List.of("PersonalFolder:Projects"), names(em.getFolderChildren(mailbox, false, false).getFolder()));
      assertEquals(List.of("PersonalFolder:Projects", "IMAP:Ext Inbox", "NNTPNewsGroup:comp.lang.java"),
            names(em.getFolderChildren(mailbox, true, true).getFolder()));
      List<String> all = names(em.getAllFolders());
      // The plain getAllFolders leaves out the IMAP folder.
      assertTrue(all.containsAll(List.of("Root:null", "Calendar:Calendar", "PersonalFolder:Projects")));
      assertFalse(all.contains("IMAP:Ext Inbox"));
      // Each flag appends its one external folder to the end of the default listing, so the
      // expected lists are the default one plus that entry.
      List<String> withImap = new ArrayList<String>(all), withNntp = new ArrayList<String>(all);
      withImap.add("IMAP:Ext Inbox");
      withNntp.add("NNTPNewsGroup:comp.lang.java");
      assertEquals(withImap, names(em.getAllFolders(true, false)));
      assertEquals(withNntp, names(em.getAllFolders(false, true)));
      assertEquals(9, em.getFolderChildren(root.getId(), false, false).getFolder().size());
      }

   @Test
   public void cachesFolderPathsAlsoWhenListedRecursively() throws Exception
      {
      EasyMailbox em = client("alice", "alicepw").getEasyMailbox();
      String cabinet = em.getSystemFolder(FolderType.CABINET).getId();
      String reports = createFolder(em, "Reports", cabinet);
      String q1 = createFolder(em, "Q1", reports);
      FolderCache cache = em.getFolderCache();
      // The name path starts with the user id, while the type path starts with Root and has one
      // type per level.
      assertEquals("\\alice\\Cabinet\\Reports\\Q1", cache.getNamePath(q1));
      assertEquals("\\Root\\Cabinet\\PersonalFolder\\PersonalFolder", cache.getTypePath(q1));
      // getParentPath returns the parent's id, not a path.
      assertEquals(reports, cache.getParentPath(q1));
      // The partial path "Reports\Q" matches only Q1.
      assertArrayEquals(new String[] { q1 }, em.searchFolderIDs("Reports\\Q"));
      // System folders are keyed by type name and map to folder ids.
      assertEquals(em.getTrashFolder().getId(), cache.getSystemFolderHashMap().get("Trash"));
      // Taken before the query folder and its child exist, so equal key sets below show the
      // recursive cache leaving both out.
      Map<String, FolderInfo> flat = em.getFolderHashMap();
      // The recursive listing leaves out a query folder and what lies below it.
      createFolder(em, "Inside", createFolder(em, new QueryFolder(), "Found", cabinet));
      // attachmentProperties is static, so the finally block removes the key again to keep later
      // FolderCache instances non-recursive.
      GWAttachment.attachmentProperties.setProperty("folder.list.recursive", "1");
      try
         {
         FolderCache recursive = new FolderCache(em, false, false);
         assertEquals(flat.keySet(), recursive.getFolderHashMap().keySet());
         for (String id : flat.keySet())
            {
            // Every folder gets the same name path whether the cache was built recursively or not.
            assertEquals(cache.getNamePath(id), recursive.getNamePath(id));
            }
         assertEquals(cache.getSystemFolderHashMap(), recursive.getSystemFolderHashMap());
         }
      finally
         {
         GWAttachment.attachmentProperties.remove("folder.list.recursive");
         }
      }

   @Test
   public void showsAcceptedSharedFoldersOnlyWhenCachingForNonOwners() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw"), bob = client("bob", "bobpw");
      SharedFolder plans = new SharedFolder();
      plans.setName("Plans");
      AccessRightEntry toBob = new AccessRightEntry();
      toBob.setEmail("bob.baker@dom.example");
      // An ACL entry for bob's address shares the folder with him.
      plans.getAcl().add(toBob);
      String aliceFolder = alice.getEasySoap().createItem(plans, null).get(0);
      Mail plan = new Mail();
      plan.setSubject("Plan A");
      plan.getContainer().add(new ContainerRef());
      // The container ref puts the new mail into alice's shared folder.
      plan.getContainer().get(0).setValue(aliceFolder);
      alice.getEasySoap().createItem(plan, null);

      // Sharing leaves a SharedNotification in bob's mailbox, and the type filter picks it out.
      GWItem note = bob.getEasyCursor2(bob.getEasyMailbox().getMailBoxFolder().getId(), null,
            EasyFilter.getTypeFilter("SharedNotification")).nextItem();
      assertTrue(note.isSharedNotification());
      // Accepting returns the id of bob's own folder for the share, under the name given.
      String bobFolder = bob.getEasySoap().acceptShare(note.getID(), "Alice's plans", null, null);
      // By default bob's cache has no entry for the accepted folder, since he does not own it.
      assertNull(new FolderCache(bob.getEasyMailbox(), false, false).getFolderHashMap().get(bobFolder));
      // cacheForNonOwners is static; the finally block sets it back to false for the other tests.
      GWAttachment.cacheForNonOwners = true;
      try
         {
         FolderCache cache = new FolderCache(bob.getEasyMailbox(), false, false);
         assertEquals(FolderInfo.SHARED_SHAREDWITHME, cache.getFolderHashMap().get(bobFolder).getSharedStatus());
         // Alice's folder id maps to an entry whose cursor id is bob's folder, so bob reads the
         // shared items through his own folder.
         assertEquals(bobFolder, cache.getFolderHashMap().get(aliceFolder).getCursorID());
         GWMail shared = bob.getEasyCursor2(bobFolder, null, null).nextItem().getGWMail();
         assertEquals("Plan A", shared.getSubject());
         // The mail's path uses bob's name for the folder, under his Cabinet.
         assertEquals("\\bob\\Cabinet\\Alice's plans", shared.getParents());
         }
      finally
         {
         GWAttachment.cacheForNonOwners = false;
         }
      }

   @Test
   public void readsItemsAndTheirTypedWrappers() throws Exception
      {
      GWSoapClient carol = client("carol", "carolpw");
      EasyMailbox em = carol.getEasyMailbox();
      send(client("alice", "alicepw"), "Minutes", "Notes of today", "carol.clark@dom.example");
      Appointment meeting = new Appointment();
      meeting.setSubject("Review");
      meeting.setPlace("Room 1");
      String appId = em.getEasySoap().createItem(meeting, null).get(0);
      PhoneMessage call = new PhoneMessage();
      call.setSubject("Call back");
      call.setCaller("Dan");
      call.setCompany("ACME");
      call.setPhone("555-0101");
      call.setFlags(new PhoneFlags());
      call.getFlags().setCalled(true);
      call.getFlags().setCameToSeeYou(true);
      call.getFlags().setPleaseCall(true);
      call.getFlags().setReturnedYourCall(true);
      call.getFlags().setUrgent(true);
      call.getFlags().setWantsToSeeYou(true);
      call.getFlags().setWillCall(true);
      String phoneId = em.getEasySoap().createItem(call, null).get(0);

      // getAllMails counts only "Minutes", not the appointment or the phone message.
      assertEquals(1, em.getAllMails().size());
      assertEquals(1, em.getFilteredMails(EasyFilter.getTypeFilter("PhoneMessage")).size());
      // With just one mail in the mailbox, the random pick can only be "Minutes".
      String id = em.getRandomGWMail().getUniqueID();
      assertEquals("Minutes", em.getGWMail(id).getSubject());
      assertTrue(em.getGWItem(id).isMail());
      GWItem app = em.getGWItem(appId);
      assertTrue(app.isAppointment() && app.isCalendarItem() && !app.isMail());
      // A GWItem and its GWMail view are equal in both directions.
      assertTrue(app.equals(app.getGWMail()) && app.getGWMail().equals(app));
      assertEquals("\\carol\\Calendar", app.getGWMail().getParents());
      assertEquals("Room 1", app.getGWAppointment().getPlace());
      GWItem phone = em.getGWItem(phoneId);
      // A phone message is a Mail instance but not a plain mail.
      assertTrue(phone.isPhoneMessage() && phone.instanceOfMail() && !phone.isMail());
      assertEquals("Dan|ACME|555-0101", phone.getGWPhone().getCaller() + "|" + phone.getGWPhone().getCompany() + "|"
            + phone.getGWPhone().getPhone());
      // All seven flags set come back as one comma-joined word list in this order.
      assertEquals("called,cameToSeeYou,pleaseCall,returnedYourCall,urgent,wantsToSeeYou,willCall",
            phone.getGWMail().getGWPhoneCast().getFlagsAsWordList());
      }

   @Test
   public void tellsMailDetailsAndTheFolderItLiesIn() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw"), bob = client("bob", "bobpw");
      GWMail mail = new GWMail(alice.getEasyMailbox());
      mail.getMail().setSubject("Budget");
      mail.setBody("12345");
      mail.addRecipientByName(null, "bob.baker@dom.example");
      mail.addRecipientByName(null, "room1@dom.example");
      // Index 1 is room1, which becomes CC, so getTo shows only bob and getCC only the room.
      mail.getRecipients().get(1).setDistType(DistributionType.CC);
      mail.getMail().setOptions(new ItemOptions());
      mail.getMail().getOptions().setPriority(ItemOptionsPriority.HIGH);
      AttachmentItemInfo file = new AttachmentItemInfo();
      file.setName("budget.txt");
      file.setData("1,2,3".getBytes());
      mail.getMail().setAttachments(new AttachmentInfo());
      mail.getMail().getAttachments().getAttachment().add(file);
      // Three attachments in all, one marked hidden; the received copy reports a count of 2.
      AttachmentItemInfo hidden = new AttachmentItemInfo(), shown = new AttachmentItemInfo();
      hidden.setName("logo.png");
      hidden.setHidden(true);
      shown.setName("notes.txt");
      shown.setHidden(false);
      mail.getMail().getAttachments().getAttachment().addAll(List.of(hidden, shown));
      // sendItem returns the id of alice's sent copy.
      String sentId = alice.getEasySoap().sendItem(mail.getMail()).get(0);

      GWMail got = new GWMail(bob.getEasyMailbox(), (Mail) bob.getEasyMailbox()
            .getFilteredMails(EasyFilter.getOpFilter("subject", FilterOp.EQ, "Budget")).get(0));
      assertEquals("Budget", got.getSubject());
      // With no personal subject set, the getter returns an empty string, not null.
      assertEquals("", got.getPersonalSubject());
      assertEquals("\"Alice Anders\" <alice.anders@dom.example>", got.getFromDisplayNameAndEMailAddr());
      // The display name comes from the server's user list, not from the address used.
      assertEquals("\"Meeting Room 1\" <room1@dom.example>", got.getRecipientsAsEMailAddress()[1].getRFC822Address());
      assertEquals("Bob Baker", got.getTo());
      assertEquals("Meeting Room 1", got.getCC());
      assertTrue(got.getDeliveredAsSQLDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
      // The copy built from the listing shows no status, while fetching it again through getGWMail
      // reports it opened and read.
      assertEquals("", got.getStatusAsWordList());
      assertEquals("opened,read", bob.getEasyMailbox().getGWMail(got.getUniqueID()).getStatusAsWordList());
      assertEquals("High", got.getPriority());
      assertEquals(10, got.getSize());
      // The message id is the unique id up to the "@".
      assertEquals(got.getUniqueID().split("@")[0], got.getMsgID());
      assertEquals(2, got.getAttachmentCount());
      assertFalse(got.isStub());
      assertEquals("received", got.getBoxType());
      assertEquals(bob.getEasyMailbox().getMailBoxFolder().getId(), got.getContainer());
      assertEquals("\\bob\\Mailbox", got.getParents());
      assertEquals("\\Root\\Mailbox", got.getParentIDsAsString());
      assertEquals(bob.getEasyMailbox().getRootFolder().getId(), got.getContainerList());

      GWMail sent = alice.getEasyMailbox().getGWMail(sentId);
      // The raw sent Mail names alice's mailbox as its first container, yet getContainer reports
      // Sent Items, so getContainer does not just take the first container ref.
      assertEquals(alice.getEasyMailbox().getMailBoxFolder().getId(), sent.getMail().getContainer().get(0).getValue());
      assertEquals(alice.getEasyMailbox().getSystemFolder(FolderType.SENT_ITEMS).getId(), sent.getContainer());
      assertEquals("\\alice\\Sent Items", sent.getParents());
      // Sent and received copies share one IMAP message id.
      assertEquals(got.getMsgIDforIMAP(), sent.getMsgIDforIMAP());
      }
   }
