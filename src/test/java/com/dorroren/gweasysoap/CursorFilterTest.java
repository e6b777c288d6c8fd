/*
 * Exercises cursor reading and item filters against carol's mailbox, which fillMailbox fills once
 * before every test in the class. It adds five mails "Item 1" to "Item 5" from alice, one mail
 * carol sends to bob, and one appointment. The cursor test reads the mailbox folder through each
 * cursor kind and compares the subjects read, in order, with MAILS. The filter tests build filters
 * with FilterCreator, EasyFilter and FilterFactory and compare what select returns. All tests
 * share the static carol client and mailbox id, so they depend on what fillMailbox created and on
 * which mail it opened.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.FilterElement;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.Mail;

/** Cursors and filters, over carol's mailbox. */
public class CursorFilterTest extends PoaTestBase
   {
   /**
    * Logged in once in fillMailbox and shared by every test.
    */
   private static GWSoapClient carol;
   /**
    * Id of carol's mailbox folder, the container every cursor here is opened on.
    */
   private static String mailbox;
   /**
    * Subjects in the order a mail-filtered cursor returns them: the five received mails, then
    * carol's own sent mail. The appointment is not among them because getMailFilter does not match
    * it.
    */
   private static final List<String> MAILS = List.of("Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Note to Bob");

   @BeforeClass
   public static void fillMailbox() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      carol = client("carol", "carolpw");
      // Five received mails plus the sent one give six matches, which a block size of 4 splits
      // into blocks of 4 and 2.
      for (int i = 1; i <= 5; i++)
         {
         send(alice, "Item " + i, "", "carol.clark@dom.example");
         }
      // Carol's own sent mail shows up in her mailbox folder, and it is the only item the "sent"
      // source filter selects.
      send(carol, "Note to Bob", "", "bob.baker@dom.example");
      // The only item that is not a plain mail, so the type filter for appointments selects just
      // this one, and the mail filter leaves it out of MAILS.
      Appointment standup = new Appointment();
      standup.setSubject("Standup");
      carol.getEasySoap().createItem(standup, null);
      mailbox = carol.getEasyMailbox().getMailBoxFolder().getId();
      // Fetching "Item 2" through getGWMail leaves it the only item with the opened status. The
      // status filter then selects only "Item 2", and the not-opened filter selects the other four
      // received items.
      carol.getEasyMailbox().getGWMail(carol.getEasyMailbox()
            .getFilteredMails(EasyFilter.getOpFilter("subject", FilterOp.EQ, "Item 2")).get(0).getId());
      }

   /**
    * Casts every item to Mail. The appointment passes through here in the type-filter checks, so
    * Appointment is taken as a Mail.
    */
   private static List<String> subjects(List<Item> items)
      {
      return items.stream().map(i -> ((Mail) i).getSubject()).collect(Collectors.toList());
      }

   private static List<String> select(Filter filter) throws Exception
      {
      // The TreeSet sorts the subjects and drops duplicates, so results are compared as sorted
      // lists whatever order the server used, e.g. "Note to Bob" before "Standup". Two items with
      // the same subject would count once.
      return new ArrayList<String>(new TreeSet<String>(subjects(carol.getEasyMailbox().getFilteredMails(filter))));
      }

   private static List<String> select(FilterElement element) throws Exception
      {
      // A fresh EasyFilter whose top group is AND, holding just this element.
      EasyFilter f = new EasyFilter();
      f.addFilterElement(element);
      return select(f.getFilter());
      }

   @Test
   public void readsThroughCursors() throws Exception
      {
      Filter mails = EasyFilter.getMailFilter();
      @SuppressWarnings("deprecation")
      EasyCursor blocks = carol.getEasyCursor(mailbox, null, mails, 4);
      List<Integer> sizes = new ArrayList<Integer>();
      List<String> read = new ArrayList<String>();
      while (blocks.hasMoreElements())
         {
         List<Item> block = blocks.nextElement();
         sizes.add(block.size());
         read.addAll(subjects(block));
         }
      assertEquals(List.of(4, 2), sizes);
      assertEquals(MAILS, read);
      read.clear();
      // EasyCursor2 gives one item per nextElement, with no count limit here, so all six subjects
      // come back.
      for (EasyCursor2 c = carol.getEasyCursor2(mailbox, null, mails); c.hasMoreElements();)
         {
         read.add(c.nextElement().getGWMail().getSubject());
         }
      assertEquals(MAILS, read);
      read.clear();
      ThreadedEasyCursor threaded = carol.getThreadedEasyCursor(mailbox, null, mails, 2);
      while (threaded.hasMoreElements())
         {
         read.add(threaded.nextItem().getGWMail().getSubject());
         }
      assertEquals(MAILS, read);
      // Carol's trash is empty, so the trash cursor has nothing to give even before the first
      // read.
      assertFalse(carol.getTrashThreadedEasyCursor(null, null, 10).hasMoreElements());

      IEasySoap es = carol.getEasySoap();
      int cursor = es.createCursor(mailbox, null, mails);
      // END with -2 puts the cursor two items before the end, so reading up to 10 from CURRENT
      // returns just the last two: MAILS.subList(4, 6), "Item 5" and "Note to Bob".
      es.positionCursor(mailbox, cursor, CursorSeek.END, -2);
      assertEquals(MAILS.subList(4, 6), subjects(es.readCursor(mailbox, cursor, true, CursorSeek.CURRENT, 10).getItem()));
      // START with offset 1 skips "Item 1", and a read count of 1 returns only "Item 2".
      es.positionCursor(mailbox, cursor, CursorSeek.START, 1);
      assertEquals(List.of("Item 2"), subjects(es.readCursor(mailbox, cursor, true, CursorSeek.CURRENT, 1).getItem()));
      es.destroyCursor(mailbox, cursor);
      }

   @Test
   public void stopsACountLimitedEasyCursor2AtItsCount() throws Exception
      {
      // The trailing 3 caps the cursor: six items match, but hasMoreElements turns false after
      // three, giving MAILS.subList(0, 3).
      EasyCursor2 c = carol.getEasyCursor2(mailbox, null, EasyFilter.getMailFilter(), 3);
      List<String> read = new ArrayList<String>();
      while (c.hasMoreElements())
         {
         read.add(c.nextItem().getGWMail().getSubject());
         }
      assertEquals(MAILS.subList(0, 3), read);
      }

   @Test
   public void selectsItemsWithFilters() throws Exception
      {
      FilterCreator type = new FilterCreator();
      // The second flag selects appointments, as the debug form shows. The value starts with a
      // space, which is why two spaces follow IS_OF.
      type.addTypeFilter(false, true, false, false, false);
      assertEquals(List.of("Standup"), select(type.getFilter()));
      assertEquals("AND\n @type IS_OF  Appointment\n", type.debugFilter());
      FilterCreator source = new FilterCreator();
      // The first source flag selects sent items, and carol sent only the note to bob.
      source.addSourceFilter(true, false, false, false);
      assertEquals(List.of("Note to Bob"), select(source.getFilter()));
      FilterCreator status = new FilterCreator();
      status.addStatusFilter(true, false, false);
      assertEquals(List.of("Item 2"), select(status.getFilter()));
      FilterCreator notOpened = new FilterCreator();
      // Not opened, combined with the third source flag (received), leaves the received mails
      // except "Item 2", which fillMailbox opened.
      notOpened.addNonStatusFilter(true, false, false);
      notOpened.addSourceFilter(false, false, true, false);
      assertEquals(List.of("Item 1", "Item 3", "Item 4", "Item 5"), select(notOpened.getFilter()));
      FilterCreator today = new FilterCreator();
      // A window from an hour before now to an hour after covers everything fillMailbox created: 5
      // received, 1 sent and 1 appointment, which makes 7 distinct subjects.
      today.addDateFilter(new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 3600000));
      assertEquals(7, select(today.getFilter()).size());
      FilterCreator before = new FilterCreator();
      // A null start leaves only the upper bound, and no item is older than an hour.
      before.addDateFilter(null, new Date(System.currentTimeMillis() - 3600000));
      assertEquals(List.of(), select(before.getFilter()));

      // Type Mail AND (subject EQ "Item 1" OR subject EQ "Item 4").
      assertEquals(List.of("Item 1", "Item 4"), select(EasyFilter.getTypeAndOpFilter("Mail", "subject", FilterOp.EQ,
            "Item 1", FilterOp.OR, "subject", FilterOp.EQ, "Item 4")));
      EasyFilter notItems = new EasyFilter();
      notItems.addFilterElement(FilterOp.CONTAINS, "subject", "Item*");
      // getNotFilter wraps the CONTAINS "Item*" tree in NOT, which leaves the note and the
      // appointment.
      assertEquals(List.of("Note to Bob", "Standup"), select(notItems.getNotFilter()));

      int contains = FilterFactory.CRITERIUM_OP_CONTAINS;
      // A sender CONTAINS criterion matches alice in the display name or the address, so all five
      // received mails are selected.
      assertEquals(MAILS.subList(0, 5), select(FilterFactory.getFilterElement(7, FilterFactory.CRITERIUM_SENDER, contains, "alice")));
      assertEquals(List.of("Note to Bob"), select(FilterFactory.getFilterElement(8, FilterFactory.CRITERIUM_RECIPIENT, contains, "bob")));
      // CRITERIUM_OP_IS with lower-case "item 3" still selects "Item 3", so this subject
      // comparison ignores case on the server.
      assertEquals(List.of("Item 3"), select(FilterFactory.getFilterElement(8, FilterFactory.CRITERIUM_SUBJECT,
            FilterFactory.CRITERIUM_OP_IS, "item 3")));
      // CONTAINS_NOT turns into a NOT around the contains tree, dropping every subject with "item"
      // in any case.
      assertEquals(List.of("Note to Bob", "Standup"), select(FilterFactory.getFilterElement(8,
            FilterFactory.CRITERIUM_SUBJECT, FilterFactory.CRITERIUM_OP_CONTAINS_NOT, "item")));
      }

   @Test
   public void selectsTheSameItemsWithAFilterReadBackFromXml() throws Exception
      {
      FilterCreator creator = new FilterCreator();
      creator.addSourceFilter(false, false, true, false);
      creator.addNonStatusFilter(true, false, false);
      // Only a lower bound, so the read-back filter keeps the received, unopened mails from the
      // last hour.
      creator.addDateFilter(new Date(System.currentTimeMillis() - 3600000), null);
      // getFilterFromXML takes a file path, so the XML string goes through a temporary file.
      File file = File.createTempFile("filter", ".xml");
      Files.writeString(file.toPath(), creator.getFilterAsXMLString());
      Filter back = FilterCreator.getFilterFromXML(file.getPath());
      // The file can go right after reading, because the Filter read back is held in memory.
      file.delete();
      assertEquals(List.of("Item 1", "Item 3", "Item 4", "Item 5"), select(back));
      // Both the built filter and the one read back select the same sorted subject list.
      assertEquals(select(creator.getFilter()), select(back));
      }
   }
