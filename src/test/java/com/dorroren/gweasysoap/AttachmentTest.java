/*
 * Sends mails from alice to bob and checks what bob receives: body text, lengths and hashes read
 * directly and from a cache, gzip of cached data, file and item attachments, download over SOAP
 * and over HTTP, error handling for unknown attachment ids, and the distribution XML of a tracked
 * mail. The helpers build a mail, send it, and find bob's copy by subject. Expected hashes are
 * computed locally with MessageDigest and Codecs, so they compare as identical hex strings with
 * what the library returns. The clients are logged in once per class, and a large generated array
 * serves as the big attachment.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorroren.utils.Codecs;
import com.novell.groupwise.ws2.AttachmentID;
import com.novell.groupwise.ws2.AttachmentInfo;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.ReturnNotification;
import com.novell.groupwise.ws2.ReturnNotificationOptions;
import com.novell.groupwise.ws2.SendOptions;
import com.novell.groupwise.ws2.SendOptionsRequestReply;
import com.novell.groupwise.ws2.StatusTracking;
import com.novell.groupwise.ws2.StatusTrackingOptions;

/**
 * Mail bodies, attachments and the distribution XML, alice sending to bob.
 */
public class AttachmentTest extends PoaTestBase
   {
   /**
    * Bob's address; every mail built by mail() goes to it.
    */
   static final String BOB = "bob.baker@dom.example";
   /**
    * 1536 * 1024 = 1,572,864 bytes, filled once by the static block below.
    */
   static final byte[] BIG = new byte[1536 * 1024];
   /**
    * Shared by every test and set once in login(); OverHttp sets its own copies inside a separate
    * class loader.
    */
   static GWSoapClient alice, bob;

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   static
      {
      for (int i = 0; i < BIG.length; i++)
         {
         // i * 31 alone repeats every 256 bytes, since 256 * 31 is a multiple of 256; the i / 4093
         // term adds one every 4093 bytes and breaks that period. For example, i = 4093 gives
         // 126884, which as a byte is 164 (-92).
         BIG[i] = (byte) (i * 31 + i / 4093);
         }
      }

   @BeforeClass
   public static void login() throws Exception
      {
      alice = client("alice", "alicepw");
      bob = client("bob", "bobpw");
      }

   /**
    * The reference digest is taken over the raw bytes in one call and hex-encoded by the same
    * Codecs the library uses.
    */
   static String hash(String method, byte[] data) throws Exception
      {
      return Codecs.encodeHex(MessageDigest.getInstance(method).digest(data));
      }

   /**
    * An inline file attachment carrying its bytes directly, as opposed to the item reference built
    * in attachments().
    */
   static AttachmentItemInfo file(String name, byte[] data)
      {
      AttachmentItemInfo a = new AttachmentItemInfo();
      a.setName(name);
      a.setContentType("application/octet-stream");
      a.setData(data);
      return a;
      }

   /**
    * Builds an unsent mail from alice's mailbox to BOB. The attachment list is always set, and
    * with no varargs it stays empty.
    */
   static GWMail mail(String subject, String body, AttachmentItemInfo... attachments) throws Exception
      {
      GWMail mail = new GWMail(alice.getEasyMailbox());
      mail.getMail().setSubject(subject);
      mail.setBody(body);
      mail.addRecipientByName(null, BOB);
      mail.getMail().setAttachments(new AttachmentInfo());
      mail.getMail().getAttachments().getAttachment().addAll(Arrays.asList(attachments));
      return mail;
      }

   /** Bob's copy of the mail with that subject, as he opens it. */
   static GWMail received(String subject) throws Exception
      {
      // Takes the first mail whose subject matches. Each test uses its own subject, so the match
      // is the mail that test sent.
      for (Item item : bob.getEasyMailbox().getAllMails())
         {
         if (subject.equals(((Mail) item).getSubject()))
            {
            return bob.getEasyMailbox().getGWMail(item.getId());
            }
         }
      // Failing to find the subject fails the calling test.
      throw new AssertionError("not received: " + subject);
      }

   static GWMail deliver(String subject, String body, AttachmentItemInfo... attachments) throws Exception
      {
      // Only the Mail inside the GWMail is sent; the test then reads back bob's copy rather than
      // the object it sent.
      alice.getEasySoap().sendItem(mail(subject, body, attachments).getMail());
      return received(subject);
      }

   @Test
   public void mailBody() throws Exception
      {
      String body = "Hello Bob,\nsee you at noon.\n";
      GWMail mail = deliver("body", body);
      // The uncached getters are checked before cacheBodyInMemory and the cached ones after it.
      // The body is ASCII, so its character count equals its UTF-8 byte count.
      assertEquals(body, mail.getUncachedBodyText("UTF-8"));
      assertEquals(body.length(), mail.getUncachedBodyLength());
      // The hash returned is the MD5 of the body's UTF-8 bytes in hex, so it must equal the local
      // digest.
      assertEquals(hash("MD5", body.getBytes("UTF-8")), mail.cacheBodyInMemory("MD5", false));
      assertEquals(body, mail.getBodyText());
      assertEquals(body.length(), mail.getBodyLength());
      }

   @Test
   public void longBodyIsReadInChunks() throws Exception
      {
      StringBuilder body = new StringBuilder();
      while (body.length() < 40000)
         {
         body.append("line ").append(body.length()).append('\n');
         }
      GWMail mail = deliver("long body", body.toString());
      InputStream in = mail.getUncachedBodyInputStream();
      assertTrue(in instanceof GWAttachmentInputstream);
      // One read into a 64 KiB buffer is expected to return exactly maxBodySize bytes. The body
      // arrives in pieces of that size, and the next two assertions check that the pieces still
      // join into the full body.
      assertEquals(GWAttachmentInputstream.maxBodySize, in.read(new byte[65536]));
      assertEquals(body.length(), mail.getUncachedBodyLength());
      assertEquals(body.toString(), mail.getUncachedBodyText("UTF-8"));
      // A null hash method means no hash is computed; only the cached text is checked.
      mail.cacheBodyInMemory(null, false);
      assertEquals(body.toString(), mail.getBodyText());
      }

   @Test
   public void cacheBodyReplacesReturnsAndCompresses() throws Exception
      {
      GWMail mail = deliver("crlf", "a\nb\r\nc\n");
      // The expected cached bytes after bare \n becomes \r\n while the existing \r\n is left
      // alone: the 7-character input becomes 9 bytes.
      byte[] crlf = "a\r\nb\r\nc\r\n".getBytes("UTF-8");
      // The hash and the length describe the converted bytes before gzip; only the cached stream
      // itself is compressed.
      assertEquals(hash("SHA-1", crlf), mail.cacheBodyInMemory("SHA-1", true, true));
      assertEquals(crlf.length, mail.getBodyLength());
      assertArrayEquals(crlf, new GZIPInputStream(mail.getCachedBodyInputStream()).readAllBytes());
      }

   @Test
   public void attachments() throws Exception
      {
      // The id of a separate mail sent to carol; it is attached below as an item reference rather
      // than as file data.
      String first = send(alice, "inner", "inner body", "carol.clark@dom.example");
      AttachmentItemInfo item = new AttachmentItemInfo();
      item.setId(new AttachmentID());
      item.getId().setValue(first);
      // Marks the attachment as a reference to the existing item, so bob receives it as an item
      // with a subject, not as bytes.
      item.getId().setItemReference(true);
      item.setName("inner");
      byte[] data = "alpha".getBytes("UTF-8");
      GWMail mail = deliver("attachments", "see attached", file("a.txt", data), item);
      GWAttachments atts = mail.getAttachments();
      // The attachments are expected back in the order they were attached: the file first, then
      // the item.
      GWAttachment a = atts.next();
      assertEquals("a.txt", a.getName());
      assertFalse(a.isItem());
      assertArrayEquals(data, a.getData());
      assertArrayEquals(data, a.getDataInputStream().readAllBytes());
      GWAttachment i = atts.next();
      assertFalse(atts.hasNext());
      assertTrue(i.isItem());
      assertEquals("inner", i.getGWItem().getGWMail().getSubject());
      // The same attachment is fetched again by its id alone and by mail id plus attachment id.
      assertArrayEquals(data, bob.getEasyMailbox().getGWAttachment(a.getID()).getData());
      assertEquals("a.txt", bob.getEasyMailbox().getGWAttachment(mail.getID(), a.getID()).getName());
      // GWAttachment.main prints to System.out, so output is captured by swapping the stream; the
      // finally block restores it, keeping later tests printing normally.
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try
         {
         GWAttachment.main(new String[0]);
         }
      finally
         {
         System.setOut(out);
         }
      // Only the last printed token is checked.
      assertTrue(printed.toString().trim().endsWith("true"));
      }

   @Test
   public void cacheFileInTempDirOverSoap() throws Exception
      {
      // The first 5000 bytes of BIG, used as the small attachment.
      byte[] small = Arrays.copyOf(BIG, 5000);
      GWAttachments atts = deliver("soap", "", file("small", small), file("big", BIG)).getAttachments();
      GWAttachment a = atts.next();
      assertEquals(hash("MD5", small), a.cacheFileInTempDir("MD5", false));
      // The test expects the 5000-byte attachment to leave no temp file while still serving its
      // data; the large one gets a file.
      assertNull(a.getTempFile());
      assertArrayEquals(small, a.getDataInputStream().readAllBytes());
      a = atts.next();
      assertEquals(hash("MD5", BIG), a.cacheFileInTempDir("MD5", true));
      // With compress set to true, the temp file holds gzip data that must unpack to BIG exactly.
      assertArrayEquals(BIG, new GZIPInputStream(Files.newInputStream(a.getTempFile().toPath())).readAllBytes());
      // The cache file is deleted before the attachment is cached again with different settings.
      a.deleteCacheFile();
      // attachmentProperties is static and shared, so the extra property is removed in finally,
      // keeping it from leaking into other tests.
      GWAttachment.attachmentProperties.setProperty("attachment.threadedis", "true");
      try
         {
         assertEquals(hash("MD5", BIG), a.cacheFileInTempDir("MD5", false));
         }
      finally
         {
         GWAttachment.attachmentProperties.remove("attachment.threadedis");
         }
      // Cached without compression, the file is exactly BIG's 1,572,864 bytes.
      assertEquals(BIG.length, a.getTempFile().length());
      assertArrayEquals(BIG, a.getDataInputStream().readAllBytes());
      a.deleteCacheFile();
      }

   /**
    * GWAttachment reads attachment.handler.list once, when it loads; so this runs the library in a
    * class loader of its own that finds an /override/attachment.properties naming HTTP alone.
    */
   @Test
   public void cacheFileInTempDirOverHttp() throws Exception
      {
      // A fresh folder that acts as the first class path entry of the new loader.
      File dir = tmp.newFolder();
      new File(dir, "override").mkdir();
      Files.write(new File(dir, "override/attachment.properties").toPath(), "attachment.handler.list=HTTP\n".getBytes());
      // URLClassLoader searches its URLs in order, so putting this folder first makes its
      // override/attachment.properties the one found.
      List<URL> urls = new ArrayList<URL>(Arrays.asList(dir.toURI().toURL()));
      // Under Maven Surefire the test class path is in surefire.test.class.path; otherwise the
      // JVM's java.class.path is used.
      for (String path : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
            .split(File.pathSeparator))
         {
         urls.add(new File(path).toURI().toURL());
         }
      ClassLoader context = Thread.currentThread().getContextClassLoader();
      // With the platform loader as parent, the application and test classes on these URLs are
      // loaded again inside this loader instead of being shared with the running copy. The try
      // closes the loader afterwards.
      try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
         {
         // Code that resolves classes or resources through the context loader now uses the new
         // loader too; the finally block puts the old one back.
         Thread.currentThread().setContextClassLoader(loader);
         // The OverHttp loaded here is a different class from the one in this file, so it can only
         // be used through Callable, which both loaders share from the JDK.
         Callable<?> overHttp = (Callable<?>) loader.loadClass(OverHttp.class.getName())
               .getDeclaredConstructor(String.class).newInstance(port);
         assertEquals(hash("MD5", Arrays.copyOf(BIG, 5000)), overHttp.call());
         }
      finally
         {
         Thread.currentThread().setContextClassLoader(context);
         }
      }

   /**
    * Runs inside the separate class loader, where all static state of the test classes starts
    * empty.
    */
   public static class OverHttp implements Callable<String>
      {
      public OverHttp(String poaPort) throws Exception
         {
         // Sets the static port of this loader's copy of the base class before login() uses it to
         // log alice and bob in again.
         port = poaPort;
         login();
         }

      public String call() throws Exception
         {
         // The MD5 of the first 5000 bytes of BIG, fetched under the HTTP-only handler list, must
         // equal the digest computed in the calling test.
         return deliver("http", "", file("small", Arrays.copyOf(BIG, 5000))).getAttachments().next().cacheFileInTempDir("MD5", false);
         }
      }

   @Test
   public void unknownAttachmentIds() throws Exception
      {
      // Builds an attachment id by prefixing "1@45:" to the id of a mail sent without attachments,
      // so no attachment matches it.
      String id = "1@45:" + send(alice, "no attachment", "x", BOB);
      try
         {
         alice.getEasySoap().getAttachment(id, 0, -1);
         fail();
         }
      catch (GWSoapAPIException e)
         {
         // The SOAP path and the HTTP path are both expected to report error code 53510 for that
         // id.
         assertEquals(53510, e.getCode());
         }
      try
         {
         GWAttachment.getAttachmentOverHTTP(alice.getEasySoap(), id);
         fail();
         }
      catch (GWSoapAPIException e)
         {
         assertEquals(53510, e.getCode());
         }
      try
         {
         // Cutting the id at its last ':' leaves a malformed id, which is expected to fail with an
         // "incorrect attachment id" message.
         alice.getEasyMailbox().getAttachment(id.substring(0, id.lastIndexOf(':')));
         fail();
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getMessage().contains("incorrect attachment id"));
         }
      }

   @Test
   public void distributionXml() throws Exception
      {
      // A mail with no attachments; its send options are set before sending.
      GWMail mail = mail("tracked", "x");
      SendOptions options = new SendOptions();
      options.setStatusTracking(new StatusTracking());
      options.getStatusTracking().setValue(StatusTrackingOptions.ALL);
      options.getStatusTracking().setAutoDelete(false);
      options.setNotification(new ReturnNotification());
      options.getNotification().setOpened(new ReturnNotificationOptions());
      options.getNotification().getOpened().setMail(true);
      options.setRequestReply(new SendOptionsRequestReply());
      options.getRequestReply().setWhenConvenient(true);
      mail.getMail().getDistribution().setSendoptions(options);
      // The first id returned by sendItem is used as alice's sent copy for the status lookup.
      String sent = alice.getEasySoap().sendItem(mail.getMail()).get(0);
      // received opens bob's copy, and the expected Opened entry in the XML depends on that.
      received("tracked");
      DistributionInfoXML info = new DistributionInfoXML(alice.getEasyMailbox().getGWMail(sent).getMail().getDistribution());
      String xml = info.getXML().toString();
      // Each fragment is checked on its own, so the order of the elements does not matter.
      for (String part : new String[] { "<StatusTracking>ALL</StatusTracking>", "<AutoDelete>false</AutoDelete>",
            "<ReturnOption name=\"Opened\" mail=\"true\" notify=\"false\" />", "<WhenConvenient>true</WhenConvenient>",
            "<Email>" + BOB + "</Email>", "<Name>Delivered</Name>", "<Name>Opened</Name>" })
         {
         assertTrue(part + " in " + xml, xml.contains(part));
         }
      // The stream form must carry exactly the same text as getXML(), encoded as UTF-8.
      assertEquals(xml, new String(info.getXMLAsInputStream().readAllBytes(), "UTF-8"));
      // A mail sent without send options is still expected to produce a StatusTracking element.
      String plain = send(alice, "plain", "x", BOB);
      assertTrue(new DistributionInfoXML(alice.getEasyMailbox().getGWMail(plain).getMail().getDistribution()).getXML()
            .toString().contains("<StatusTracking>"));
      }
   }
