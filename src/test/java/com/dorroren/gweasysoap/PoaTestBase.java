package com.dorroren.gweasysoap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandinPoa;

/**
 * Starts a stand-in POA with stubs/poa.properties on a free loopback port for each test class.
 */
public abstract class PoaTestBase
   {
   protected static StandinPoa poa;
   protected static String port;

   protected static Properties properties() throws Exception
      {
      Properties props = new Properties();
      try (InputStream in = new FileInputStream("stubs/poa.properties"))
         {
         props.load(in);
         }
      return props;
      }

   @BeforeClass
   public static void startPoa() throws Exception
      {
      poa = new StandinPoa(0, properties(), null, null);
      port = String.valueOf(poa.getPort());
      }

   @AfterClass
   public static void stopPoa()
      {
      poa.stop();
      }

   /** A stand-in POA over https, with a new self-signed certificate (CN=localhost) in a temp folder. */
   protected static StandinPoa httpsPoa() throws Exception
      {
      File dir = Files.createTempDirectory("poa").toFile(), keystore = new File(dir, "poa.p12");
      dir.deleteOnExit();
      keystore.deleteOnExit();
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "poa",
            "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storepass", "changeit", "-keystore",
            keystore.getPath()).inheritIO().start();
      assertEquals(0, p.waitFor());
      return new StandinPoa(0, properties(), keystore.getPath(), "changeit".toCharArray());
      }

   protected static GWSoapConnection connection(String user, String pass)
      {
      return new GWSoapConnection("127.0.0.1", port, null, user, pass, false);
      }

   protected static GWSoapClient client(String user, String pass) throws GWSoapAPIException
      {
      return connection(user, pass).getGWSoapClient();
      }

   /** Sends a mail with the given subject and body from one client to the users named by email. */
   protected static String send(GWSoapClient from, String subject, String body, String... to) throws Exception
      {
      GWMail mail = new GWMail(from.getEasyMailbox());
      mail.getMail().setSubject(subject);
      mail.setBody(body);
      for (String email : to)
         {
         mail.addRecipientByName(null, email);
         }
      return from.getEasySoap().sendItem(mail.getMail()).get(0);
      }
   }
