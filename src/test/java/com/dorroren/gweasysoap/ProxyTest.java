/*
 * Drives proxy access end to end against the POA that PoaTestBase starts for the class. One user
 * grants another mail rights, and the grant is checked from both mailboxes. Proxy logins are tried
 * through GWSoapConnection.setProxyUser. The entry helper builds the AccessRightEntry that
 * createProxyAccess and modifyProxyAccess take, and refusedProxyLogin asserts that a proxy login
 * is refused. Both tests share the one server and its state within the class.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.novell.groupwise.ws2.AccessRight;
import com.novell.groupwise.ws2.AccessRightChanges;
import com.novell.groupwise.ws2.AccessRightEntry;

/** Granting, changing and taking back proxy access, and proxy logins. */
public class ProxyTest extends PoaTestBase
   {
   /**
    * Sets only the mail rights; email is null when the entry goes into AccessRightChanges, where
    * it just carries the rights to add or delete.
    */
   private static AccessRightEntry entry(String email, boolean read, boolean write)
      {
      AccessRightEntry e = new AccessRightEntry();
      e.setEmail(email);
      e.setMail(new AccessRight());
      e.getMail().setRead(read);
      e.getMail().setWrite(write);
      return e;
      }

   /**
    * fail throws AssertionError, which the GWSoapAPIException catch does not swallow, so a login
    * that goes through still fails the test.
    */
   private static void refusedProxyLogin(String user, String pass, String proxy)
      {
      GWSoapConnection c = connection(user, pass);
      c.setProxyUser(proxy);
      try
         {
         c.getGWSoapClient();
         fail(user + " may not open " + proxy);
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getCode() != 0);
         }
      }

   @Test
   public void grantsChangesAndTakesBackProxyAccess() throws Exception
      {
      GWSoapClient alice = client("alice", "alicepw");
      GWSoapClient bob = client("bob", "bobpw");
      IEasySoap soap = alice.getEasySoap();
      // Bob gets read without write; the returned id is what modifyProxyAccess and
      // removeProxyAccess name later.
      String id = soap.createProxyAccess(entry("bob.baker@dom.example", true, false));
      AccessRightEntry granted = alice.getEasyMailbox().getProxyAccessList().get(0);
      // The grant was made by email, yet it resolves to Bob's account, so its uuid equals the one
      // his own login reports.
      assertEquals(bob.getConnectedUuid(), granted.getUuid());
      assertEquals("Bob Baker", granted.getDisplayName());
      assertFalse(granted.getMail().isWrite());
      AccessRightChanges changes = new AccessRightChanges();
      // An add change with write true turns write on for the existing grant; only write is
      // asserted afterwards.
      changes.setAdd(entry(null, false, true));
      soap.modifyProxyAccess(id, changes);
      assertTrue(alice.getEasyMailbox().getProxyAccessList().get(0).getMail().isWrite());

      // Bob's side lists the mailboxes he may open, so the same grant appears there with Alice's
      // address.
      assertEquals("alice.anders@dom.example", bob.getEasyMailbox().getProxyList().get(0).getEmail());
      GWSoapConnection c = connection("bob", "bobpw");
      c.setProxyUser("alice");
      // Bob authenticates with his own password but lands in Alice's mailbox, hence her uuid.
      assertEquals(alice.getConnectedUuid(), c.getGWSoapClient().getConnectedUuid());

      // Removing the proxy from Bob's side clears the grant from both lists, and his proxy login
      // is refused after that.
      bob.getEasySoap().removeProxyUser(alice.getConnectedUuid());
      assertTrue(alice.getEasyMailbox().getProxyAccessList().isEmpty());
      assertTrue(bob.getEasyMailbox().getProxyList().isEmpty());
      refusedProxyLogin("bob", "bobpw", "alice");
      soap.removeProxyAccess(soap.createProxyAccess(entry("bob.baker@dom.example", true, false)));
      assertTrue(alice.getEasyMailbox().getProxyAccessList().isEmpty());
      }

   @Test
   public void userIdsAndRightsNeedMailRead() throws Exception
      {
      GWSoapClient carol = client("carol", "carolpw");
      IEasySoap soap = carol.getEasySoap();
      String alice = soap.createProxyAccess(entry("alice.anders@dom.example", true, false));
      String bob = soap.createProxyAccess(entry("bob.baker@dom.example", true, true));
      AccessRightChanges changes = new AccessRightChanges();
      // Deleting read from Bob's grant leaves him without mail read.
      changes.setDelete(entry(null, true, false));
      soap.modifyProxyAccess(bob, changes);
      // Only Alice is listed, because Bob's grant now lacks mail read.
      assertArrayEquals(new String[] { "alice" }, carol.getEasyMailbox().getProxyAccessListOfUserIDs());
      refusedProxyLogin("bob", "bobpw", "carol");
      // Carol opening Bob fails too, since Bob granted her nothing.
      refusedProxyLogin("carol", "carolpw", "bob");

      // userHasProxyRightsTo takes a uuid, so Alice logs in once to learn hers.
      String aliceUuid = client("alice", "alicepw").getConnectedUuid();
      assertTrue(carol.getEasyMailbox().userHasProxyRightsTo(aliceUuid));
      soap.removeProxyAccess(alice);
      assertFalse(carol.getEasyMailbox().userHasProxyRightsTo(aliceUuid));
      }
   }
