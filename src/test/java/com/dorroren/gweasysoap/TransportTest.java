/*
 * Checks the layer beneath GWSoapConnection: the SOAP log written by GWMessageHandler, certificate
 * checking over https, the JAX-RPC transport's read timeout and the mocking switch. The log and
 * certificate tests skip themselves through assumeNotNull when the override attachment.properties
 * is not on the class path. The timeout test edits the shared GWAttachment.attachmentProperties
 * and restores the old value in finally, so the change does not outlast it.
 */
package com.dorroren.gweasysoap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import com.dorroren.gweasysoap.custom.CustomClientTransportFactory;
import com.dorroren.gweasysoap.handler.GWMessageHandler;
import com.sun.xml.rpc.client.ClientTransportException;
import com.sun.xml.rpc.soap.message.SOAPMessageContext;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Test;

import standin.StandinPoa;

/**
 * The SOAP log, the JAX-RPC transport's timeouts, the mocking flag and the certificate setting.
 * Runs in a JVM of its own (pom.xml) whose class path holds
 * src/test/soaplog/override/attachment.properties.
 */
public class TransportTest extends PoaTestBase
   {
   @Test
   public void soapLogHoldsRequestsResponsesAndFaults() throws Exception
      {
      assumeNotNull(GWAttachment.class.getResource("/override/attachment.properties"));
      // filePath is private and static (read with a null target), so reflection is the way to find
      // the log file.
      Field path = GWMessageHandler.class.getDeclaredField("filePath");
      path.setAccessible(true);
      GWSoapClient alice = client("alice", "alicepw");
      try
         {
         // U+FFFF is no XML character: once the handler has read the request, it goes out as
         // &#65535;, which the stand-in's SOAP stack refuses with a SOAP fault.
         alice.getEasySoap().getItem("\uFFFF", null);
         fail();
         }
      catch (SOAPFaultException expected)
         {
         }
      String log = new String(Files.readAllBytes(Paths.get((String) path.get(null))), "UTF-8");
      // The log must hold the login request with its password element and the login response with
      // the user id.
      assertTrue(log.contains("REQUEST ====") && log.contains("<ns3:password>alicepw</ns3:password>"));
      assertTrue(log.contains("RESPONSE ====") && log.contains("<ns3:userid>alice</ns3:userid>"));
      // The refused getItem request leaves its fault in the log as well.
      assertTrue(log.contains("<faultcode>S:Server</faultcode>"));
      }

   @Test
   public void refusesASelfSignedCertificateWhenTheSettingIsOff() throws Exception
      {
      assumeNotNull(GWAttachment.class.getResource("/override/attachment.properties"));
      // httpsPoa makes a fresh self-signed keystore on each call, so no trust store already knows
      // its certificate.
      StandinPoa https = httpsPoa();
      try
         {
         // Unlike connection(), this passes true as the last argument; the login must then fail
         // certificate path checking, whose message names PKIX.
         new GWSoapConnection("127.0.0.1", String.valueOf(https.getPort()), null, "alice", "alicepw", true).getGWSoapClient();
         fail();
         }
      catch (GWSoapAPIException e)
         {
         assertTrue(e.getMessage(), e.getMessage().contains("PKIX"));
         }
      finally
         {
         // Stopping in finally frees the server's port even when an assertion fails.
         https.stop();
         }
      }

   @Test(timeout = 10000)
   public void transportTimesOutOnASilentServer() throws Exception
      {
      Properties props = GWAttachment.attachmentProperties;
      String old = props.getProperty("soap.read.timeout");
      // A small read timeout keeps the wait on the silent socket well under the test's 10000 ms
      // limit.
      props.setProperty("soap.read.timeout", "300");
      // The socket never calls accept, but its backlog of 1 takes the connection, so the request
      // goes out and the read just waits.
      try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
         {
         SOAPMessageContext context = new SOAPMessageContext();
         // An empty SOAP message is enough, since no reply ever comes back to parse.
         context.setMessage(context.createMessage());
         try
            {
            new CustomClientTransportFactory().create().invoke("http://127.0.0.1:" + silent.getLocalPort() + "/soap", context);
            fail();
            }
         catch (ClientTransportException e)
            {
            assertTrue(e.getMessage(), e.getMessage().contains("Read timed out"));
            }
         }
      finally
         {
         // An absent old value is removed rather than set, which returns the properties to their
         // earlier state.
         if (old == null) props.remove("soap.read.timeout"); else props.setProperty("soap.read.timeout", old);
         }
      }

   @Test
   public void mockingClientContactsNoPoa() throws Exception
      {
      String free;
      // Binding port 0 and closing at once leaves a port with nothing listening, so any contact
      // would fail.
      try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
         {
         free = String.valueOf(s.getLocalPort());
         }
      GWSoapConnection con = new GWSoapConnection("127.0.0.1", free, null, "alice", "alicepw", false);
      con.setUseMockingObject(true);
      // With mocking on, getGWSoapClient returns without reaching a server, and the client has no
      // IEasySoap.
      assertNull(con.getGWSoapClient().getEasySoap());
      }
   }
