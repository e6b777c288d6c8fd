/*
 * Covers mailbox settings, junk-mail lists, signatures, rules, reference lists, document
 * libraries, password change and change tracking against the class's POA. Each part creates
 * through IEasySoap and reads the result back, then changes and removes it using the ids the
 * create calls return. The settings helper wraps one field/value pair as the SettingsList that the
 * modify calls take. Checks such as the library name, display names and the localized string
 * depend on the fixed data the POA was started with.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.junit.Test;

import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.DeltaInfo;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.JunkEntry;
import com.novell.groupwise.ws2.JunkHandlingListType;
import com.novell.groupwise.ws2.Library;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessageList;
import com.novell.groupwise.ws2.Rule;
import com.novell.groupwise.ws2.RuleAction;
import com.novell.groupwise.ws2.SettingsList;
import com.novell.groupwise.ws2.Signature;
import com.novell.groupwise.ws2.SignatureData;
import com.novell.groupwise.ws2.Signatures;
import com.novell.groupwise.ws2.VersionEventType;

/** The mailbox's settings and lists. */
public class SettingsTest extends PoaTestBase
   {
   private static SettingsList settings(String field, String value)
      {
      Custom c = new Custom();
      c.setField(field);
      c.setValue(value);
      SettingsList list = new SettingsList();
      list.getSetting().add(c);
      return list;
      }

   @Test
   public void settingsJunkMailSignaturesAndRules() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      IEasySoap es = alice.getEasySoap();
      // Two separate modify calls each add one setting. A query with no id therefore returns 2,
      // while an id element naming autoSave returns just that one.
      es.modifySettings(settings("autoSave", "5"));
      es.modifySettings(settings("sound", "on"));
      assertEquals("5", es.getSettings(new JAXBElement<String>(new QName("id"), String.class, "autoSave"))
            .getSetting().get(0).getValue());
      assertEquals(2, es.getSettings(null).getSetting().size());
      es.modifyJunkMailSettings(settings("junkDays", "30"));
      assertEquals("30", es.getJunkMailSettings().getSetting().get(0).getValue());

      JunkEntry entry = new JunkEntry();
      entry.setMatch("spam@evil.example");
      entry.setListType(JunkHandlingListType.BLOCK);
      // The returned id is set on the same object, so modifyJunkEntry changes this entry instead
      // of making a second one.
      entry.setId(es.createJunkEntry(entry));
      entry.setMatch("*@evil.example");
      es.modifyJunkEntry(entry);
      assertEquals("*@evil.example", es.getJunkEntries(JunkHandlingListType.BLOCK).getEntry().get(0).getMatch());
      // The entry sits only on the block list. After removal, a null list type asks across lists
      // and finds nothing.
      assertTrue(es.getJunkEntries(JunkHandlingListType.TRUST).getEntry().isEmpty());
      es.removeJunkEntry(entry.getId());
      assertTrue(es.getJunkEntries(null).getEntry().isEmpty());

      Signature signature = new Signature();
      signature.setName("short");
      signature.setPart(new SignatureData());
      signature.getPart().setData("Alice".getBytes("UTF-8"));
      // As with the junk entry, the id goes back onto the object so modifySignatures renames it
      // from short to long.
      signature.setId(es.createSignature(signature));
      signature.setName("long");
      Signatures signatures = new Signatures();
      signatures.getSignature().add(signature);
      es.modifySignatures(signatures);
      assertEquals("long", es.getSignatures(false).getSignature().get(0).getName());
      // The signature bytes come back unchanged through the rename, decoded as UTF-8 like they
      // were encoded.
      assertEquals("Alice", new String(es.getSignatures(false).getSignature().get(0).getPart().getData(), "UTF-8"));
      es.removeSignature(signature.getId(), null, null);
      assertTrue(es.getSignatures(false).getSignature().isEmpty());

      // Bob's mail arrives before the rule exists, so only executeRule can file it into the
      // cabinet.
      send(client("bob", "bobpw"), "Invoice 7", "please pay", "alice.anders@dom.example");
      String cabinet = alice.getEasyMailbox().getSystemFolder(FolderType.CABINET).getId();
      EasyFilter invoices = new EasyFilter();
      invoices.addFilterElement(FilterOp.CONTAINS, "subject", "Invoice*");
      Rule rule = new Rule();
      rule.setName("invoices");
      rule.setFilter(invoices.getFilter());
      rule.setAction(new RuleAction());
      rule.getAction().setType("move");
      rule.getAction().setContainer(cabinet);
      // Rules are created as items; the first returned id names the rule for executeRule.
      String ruleId = es.createItem(rule, null).get(0);
      assertEquals("invoices", es.getRuleList().getRule().get(0).getName());
      es.executeRule(ruleId);
      List<Item> filed = es.getItems(cabinet, null, null, null, 0);
      // Exactly one item in the cabinet shows that the rule moved the invoice mail.
      assertEquals(1, filed.size());
      assertEquals("Invoice 7", ((Mail) filed.get(0)).getSubject());
      }

   @Test
   public void listsDiskSpaceLibrariesAndStrings() throws Exception
      {
      IEasySoap es = client("bob", "bobpw").getEasySoap();
      // Tokyo is nine hours ahead of UTC, so its bias is 9 × 60 = 540 minutes, with a negative
      // sign.
      assertTrue(es.getTimezoneList().getTimezone().stream()
            .anyMatch(t -> "Asia/Tokyo".equals(t.getId()) && t.getBias() == -540));
      assertEquals("bob", ((AddressBookItem) es.getAccountList().getItem().get(0)).getUserid());
      long used = es.getDiskSpaceUsage().getUsage();
      send(client("carol", "carolpw"), "Sizes", "0123456789", "bob.baker@dom.example");
      // The delivered ten-character body raises Bob's usage by exactly 10; for example, 100
      // becomes 110.
      assertEquals(used + 10, (long) es.getDiskSpaceUsage().getUsage());
      assertEquals("Postfach", es.getString(1, "de"));
      assertEquals("Carol Clark", es.getUserList(null, "carol").get(0).getName());

      Library library = es.getLibraryList().getLibrary().get(0);
      assertEquals("Policies", library.getName());
      // Index 1 is the second document type of that library.
      assertEquals("Form", es.getDocumentTypeList(library.getId()).getDocumentType().get(1).getName());
      String doc = es.getItems(library.getId(), null, null, null, 0).get(0).getId();
      // The document is checked out first; check-in with new text makes version 2 and returns that
      // text.
      es.updateVersionStatus(doc, VersionEventType.CHECK_OUT, null);
      SignatureData text = new SignatureData();
      text.setContentType("text/plain");
      text.setData("Doors open at nine.".getBytes("UTF-8"));
      assertEquals("Doors open at nine.", new String(es.updateVersionStatus(doc, VersionEventType.CHECK_IN, text).getData(), "UTF-8"));
      // Version 1 still holds the earlier text, and a null version asks for the latest, which is
      // 2.
      Mail first = (Mail) es.getLibraryItem(doc, 1L, library.getId());
      assertEquals("Doors open at eight.", new String(first.getMessage().getPart().get(0).getValue(), "UTF-8"));
      assertEquals(2L, (long) es.getLibraryItem(doc, null, library.getId()).getVersion());
      }

   @Test
   public void passwordChangeNeedsTheOldOneAndTakesEffectAtNextLogin() throws Exception
      {
      IEasySoap es = client("carol", "carolpw").getEasySoap();
      try
         {
         // The old password is checked before any change, so a wrong one must raise a nonzero
         // error code.
         es.modifyPassword("wrong", "newpw");
         fail("a wrong old password was taken");
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getCode() != 0);
         }
      es.modifyPassword("carolpw", "newpw");
      // The new password logs in; logout ends that session before the old password is tried.
      client("carol", "newpw").logout();
      try
         {
         client("carol", "carolpw");
         fail("the old password still logs in");
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getCode() != 0);
         }
      }

   /** Opening a received mail (a change made by the core layer) counts as a delta and a quick message. */
   @Test
   public void deltasAndQuickMessagesFollowChanges() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      IEasySoap es = alice.getEasySoap();
      send(client("bob", "bobpw"), "Old news", "x", "alice.anders@dom.example");
      String mailbox = alice.getEasyMailbox().getMailBoxFolder().getId();
      DeltaInfo info = es.getDeltaInfo(mailbox);
      XMLGregorianCalendar since = es.getQuickMessages(new MessageList(), null, mailbox, null, null, null, 0);
      // Delta info and the first quick-message timestamp are taken before the mail is read, so no
      // deltas exist yet.
      assertTrue(es.getDeltas(mailbox, null, info).getItem().isEmpty());

      String id = es.getItems(mailbox, null, null, null, 0).get(0).getId();
      // This read is the only call between the two snapshots, so the one delta must come from it.
      es.getItem(id, null);
      List<Item> deltas = es.getDeltas(mailbox, null, info).getItem();
      assertEquals(1, deltas.size());
      assertEquals(id, deltas.get(0).getId());
      MessageList quick = new MessageList();
      // The timestamp from the first call limits the result to changes after it, which is just the
      // opened mail.
      es.getQuickMessages(quick, since, mailbox, null, null, null, 0);
      assertEquals(1, quick.getItem().size());
      assertEquals(id, quick.getItem().get(0).getId());
      }
   }
