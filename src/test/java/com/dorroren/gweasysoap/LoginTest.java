/*
 * Checks login and logout and the error codes of failed logins against the POA from PoaTestBase.
 * It also covers HTTPS login, login with an application name and key, redirects to a second POA,
 * and the parsing and comparison of server versions. code is the shared helper for logins that
 * must fail: it expects getGWSoapClient to throw GWSoapAPIException and returns that exception's
 * code. Servers started inside a test are stopped in finally blocks, so a failed assertion does
 * not leave them running.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Host;

import standin.StandinPoa;

/** Logging in and out, as a trusted application, through a redirect; the server version. */
public class LoginTest extends PoaTestBase
   {
   private static int code(GWSoapConnection con)
      {
      // fail throws AssertionError, which this catch does not take, so a login that succeeds fails
      // the test and the closing return 0 is not reached.
      try
         {
         con.getGWSoapClient();
         fail("login succeeded");
         }
      catch (GWSoapAPIException e)
         {
         return e.getCode();
         }
      return 0;
      }

   @Test
   public void logsInAndOut() throws Exception
      {
      GWSoapClient bob = client("bob", "bobpw");
      assertEquals("Bob Baker", bob.getConnectedUserName());
      assertEquals("bob.baker@dom.example", bob.getConnectedUserEmail());
      // 36 characters is the textual UUID form, 32 hex digits and 4 hyphens.
      assertEquals(36, bob.getConnectedUuid().length());
      assertEquals("User", bob.getConnectedMailboxType());
      assertEquals(56, bob.getConnectedMailboxTypeNr_error());
      assertEquals("bob", bob.getConnectedUserID());
      bob.logout();
      try
         {
         bob.getEasyMailbox().getRootFolder();
         fail("session still valid after logout");
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getCode() != 0);
         }
      // logoutSafe on a client that is already logged out returns without throwing.
      bob.logoutSafe();
      assertEquals(0xd019, code(connection("bob", "wrong")));
      }

   @Test
   public void logsInOverHttpsWithASelfSignedCertificate() throws Exception
      {
      StandinPoa https = httpsPoa();
      try
         {
         // The null third argument takes the application name, and the final true goes with the
         // HTTPS server started above.
         GWSoapClient alice = new GWSoapConnection("127.0.0.1", String.valueOf(https.getPort()), null, "alice",
               "alicepw", true).getGWSoapClient();
         assertEquals("Alice Anders", alice.getConnectedUserName());
         alice.logout();
         }
      finally
         {
         https.stop();
         }
      }

   @Test
   public void logsInAsTrustedApplication() throws Exception
      {
      // Application name "archiver" and its key, in the password position, log in as carol without
      // carol's password.
      GWSoapConnection tapp = new GWSoapConnection("127.0.0.1", port, "archiver", "carol", "archiverkey", false);
      GWSoapClient carol = tapp.getGWSoapClient();
      assertEquals("carol.clark@dom.example", carol.getConnectedUserEmail());
      carol.logout();
      List<String> ids = new ArrayList<String>();
      // getUserList on the application connection lists every POA user, including the room1
      // resource, in the order asserted.
      AbstractEasySoap.getUserList(tapp).forEach(u -> ids.add(u.getUserid()));
      assertEquals(List.of("alice", "bob", "carol", "room1"), ids);
      // getAnyUserID returns the first id of that list.
      assertEquals("alice", AbstractEasySoap.getAnyUserID(tapp));
      GWSoapClient any = AbstractEasySoap.getValidUser(tapp);
      assertEquals("Alice Anders", any.getConnectedUserName());
      any.logout();
      // A wrong application key fails with the same code as a wrong user password.
      assertEquals(0xd019, code(new GWSoapConnection("127.0.0.1", port, "archiver", "carol", "wrongkey", false)));
      }

   @Test
   public void followsARedirectWithAndWithoutAListener() throws Exception
      {
      Properties second = new Properties();
      second.setProperty("users", "dave");
      second.setProperty("user.dave.password", "davepw");
      second.setProperty("user.dave.name", "Dave Dunn");
      // The second POA knows only dave, and the first is given remote.dave.poa pointing at it, so
      // a dave login on the first POA must be redirected.
      StandinPoa poa2 = new StandinPoa(0, second, null, null);
      Properties first = properties();
      first.setProperty("remote.dave.poa", "127.0.0.1:" + poa2.getPort());
      StandinPoa poa1 = new StandinPoa(0, first, null, null);
      try
         {
         String port1 = String.valueOf(poa1.getPort()), port2 = String.valueOf(poa2.getPort());
         GWSoapClient dave = new GWSoapConnection("127.0.0.1", port1, null, "dave", "davepw", false).getGWSoapClient();
         assertEquals("Dave Dunn", dave.getConnectedUserName());
         // With no listener the connection follows the redirect itself, and its port becomes the
         // second POA's.
         assertEquals(port2, dave.getEasySoap().getGwscon().getPort());
         dave.logout();
         List<Host> seen = new ArrayList<Host>();
         // A listener gets the connection and the target Host and must perform the redirect
         // itself; its return value is the result of con.redirect.
         IGWLoginListener listener = (con, host) -> {
            seen.add(host);
            return con.redirect(host.getIpAddress(), String.valueOf(host.getPort()), false);
         };
         dave = new GWSoapConnection("127.0.0.1", port1, null, "dave", "davepw", false, listener).getGWSoapClient();
         assertEquals("Dave Dunn", dave.getConnectedUserName());
         assertEquals(poa2.getPort(), seen.get(0).getPort());
         // The listener is called once for the single redirect.
         assertEquals(1, seen.size());
         dave.logout();
         }
      finally
         {
         poa1.stop();
         poa2.stop();
         }
      }

   @Test
   public void readsTheServerVersion() throws Exception
      {
      // "7.0.3b" with build "561" splits into major 7, revision 3, and post revision "b" from the
      // trailing letter.
      GWSoapVersion v = GWSoapVersion.buildFromRawVersion("7.0.3b", "561");
      assertEquals(7, v.getMajorVersion());
      assertEquals(3, v.getRevision());
      assertEquals("b", v.getPostRevision());
      // Run with no arguments; the test only needs it not to throw.
      GWSoapVersion.main(new String[0]);
      GWSoapClient bob = client("bob", "bobpw");
      EasySoap es = (EasySoap) bob.getEasySoap();
      assertTrue(es.isBonsai());
      assertEquals(8, es.getGWVersion().getMajorVersion());
      assertEquals(96700, es.getGWVersion().getBuildNumber());
      assertTrue(es.getAttachmentsOverHttpSupported());
      // Attachment download over HTTP needs both version and build: 7.0.3 passes with 561 but not
      // with 560, and 6.5.7 fails even with build 600.
      assertTrue(es.checkAttachmentOverHTTPSupported("561", "7.0.3"));
      assertFalse(es.checkAttachmentOverHTTPSupported("560", "7.0.3"));
      assertFalse(es.checkAttachmentOverHTTPSupported("600", "6.5.7"));
      assertTrue(es.groupWiseCapability(5));
      assertFalse(es.groupWiseCapability(3));
      GWSoapClient alice = client("alice", "alicepw");
      send(alice, "Version report", "8.0.2", "bob.baker@dom.example");
      send(alice, "Other", "", "bob.baker@dom.example");
      EasyFilter filter = new EasyFilter();
      // Passing es rather than a number builds the element for the connected server's version.
      // CONTAINS "version" matches "Version report" but not "Other".
      filter.addFilterElement(FilterFactory.getFilterElement(es, FilterFactory.CRITERIUM_SUBJECT,
            FilterFactory.CRITERIUM_OP_CONTAINS, "version"));
      // getFilter with AND as the top group.
      List<?> found = bob.getEasyMailbox().getFilteredMails(filter.getFilter(FilterOp.AND));
      assertEquals(1, found.size());
      bob.logout();
      alice.logout();
      }
   }
