/*
 * Checks the system address book as alice sees it: user, resource and group lookups, the owner of
 * a resource mailbox, and adding then removing a group member. The asserted counts describe the
 * fixture the tests expect: three users on post office PO in domain DOM, one resource owned by
 * alice, and one group with two members.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.novell.groupwise.ws2.Contact;
import com.novell.groupwise.ws2.Group;
import com.novell.groupwise.ws2.GroupMember;
import com.novell.groupwise.ws2.GroupMemberList;
import com.novell.groupwise.ws2.Resource;

/** The system address book, a resource's owner and group members. */
public class AddressBookTest extends PoaTestBase
   {
   @Test
   public void readsTheSystemAddressBookAndChangesGroupMembers() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      EasyAddressBook ab = alice.getEasySystemAddressBook();
      assertTrue(ab.getAddressBookID().startsWith("GroupWiseSystemAddressBook@"));
      // The search text is a fragment, "bak" out of "Baker", and the test expects bob as the first
      // hit.
      Contact bob = ab.searchUser("bak")[0];
      assertEquals("bob", bob.getUserid());
      // The id passed is the uuid followed by "@56:" and the address book constant; the test
      // expects the bare user id back.
      assertEquals("bob", ab.convertUUIDtoUserID(bob.getUuid() + "@56:" + EasyAddressBook.GWSysABookNameAndRight));
      assertEquals("Bob Baker", ab.getUserForUUID(bob.getUuid()).getDisplayName());
      assertEquals("carol", ab.getUserForDisplayName("Carol")[0].getUserid());
      assertEquals(3, ab.getUser().length);
      Resource room = ab.getResources("PO")[0];
      assertEquals(1, ab.getResources().length);
      assertEquals("Meeting Room 1", ab.getResourceForUUID(room.getUuid()).getDisplayName());
      assertEquals("alice", room.getOwner().getValue());
      Group team = ab.searchGroup("ea")[0];
      assertEquals(1, ab.getGroups().length);
      assertEquals(team.getId(), ab.searchOneGroup("team").getId());

      // A second login, this time to the resource's own mailbox, whose owner should resolve both
      // by name and by uuid to alice.
      GWSoapClient resource = client("room1", "room1pw");
      assertEquals("alice", resource.getConnectedResourceOwner());
      assertEquals(alice.getConnectedUuid(), resource.getConnectedResourceOwnerUid());

      // A member given only by e-mail address; the same list object is used for the add and the
      // remove.
      GroupMemberList carol = new GroupMemberList();
      carol.getMember().add(new GroupMember());
      carol.getMember().get(0).setEmail("carol.clark@dom.example");
      alice.getEasySoap().addMembers(team.getId(), carol);
      // The group holds two members, so the add should give three and the remove should bring it
      // back to two.
      assertEquals(3, ab.getGroupForUUID(team.getUuid()).getMembers().getMember().size());
      alice.getEasySoap().removeMembers(team.getId(), carol);
      assertEquals(2, ab.getGroupForUUID(team.getUuid()).getMembers().getMember().size());
      }

   @Test
   public void searchesByPostOfficeAndDomainAndAnswersNoMatch() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      EasyAddressBook ab = alice.getEasySystemAddressBook();
      // A group search with no match is expected to return null rather than throw.
      assertNull(ab.searchOneGroup("nobody"));
      assertEquals(3, ab.getUsers("PO").length);
      assertEquals(3, ab.getUsers("PO", "DOM").length);
      // A known post office with an unknown domain, or an unknown post office, yields an empty
      // array, not an exception.
      assertEquals(0, ab.getUsers("PO", "OTHER").length);
      assertEquals(0, ab.getUsers("OTHER").length);
      try
         {
         // Asking a user's connection for its resource owner must throw GWSoapAPIException.
         alice.getConnectedResourceOwner();
         fail("alice is not a resource");
         }
      catch (GWSoapAPIException e)
         {
         // expected: no resource entry for a user's mailbox
         }
      }
   }
