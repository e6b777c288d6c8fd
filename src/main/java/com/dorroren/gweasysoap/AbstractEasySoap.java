/*
 * Base class for GroupWise SOAP sessions: it holds the connection settings, the login response and
 * session fields that subclasses fill in, plus static helpers that work before any session exists.
 * getAnyUserID and getValidUser both fetch the post office user list through EasySoap.getUserList
 * and pick entries whose recipient type value is exactly "User". getValidUser then switches the
 * connection to that user and builds a GWSoapClient, retrying with later users on failure.
 * staticFire turns a nonzero Status into an exception, and enableUnofficiallySignedSSLCertificates
 * sets JVM-wide HTTP connect and read timeouts.
 */
package com.dorroren.gweasysoap;

import com.dorroren.web.SimpleTrustManager;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.GroupWisePortType;
import com.novell.groupwise.ws2.LoginResponse;
import com.novell.groupwise.ws2.Status;
import com.novell.groupwise.ws2.UserInfo;

import java.math.BigDecimal;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public abstract class AbstractEasySoap implements IEasySoap
{
  private static final MNLogger logger = MNLoggerImpl.getMNLogger(AbstractEasySoap.class); 

  protected static final int GW_BUILD_SUPPORTING_ATTACHMENT_OVER_HTTP = 561;  
  protected static final int HOT_PATCH_MIN_BUILD = 562;
  
  protected GroupWisePortType gwPort;
  protected String sessionId ;
  protected LoginResponse loginResponse;
  protected BigDecimal version = new BigDecimal("1.02");
  protected boolean gwTrace = false;
  
  protected String user;
  protected GWSoapConnection gwscon;
  
  protected boolean attachmentsOverHttpSupported = false;

  public AbstractEasySoap(GWSoapConnection gwscon)
  {
	  this.gwscon = gwscon;
  }
  
  public GWSoapConnection getGwscon()
  {
	return gwscon;
  }

  
  public boolean isBonsai()
  {
    // Needs loginResponse to be set first, since it is dereferenced here; a version that cannot be
    // parsed yields false instead of an exception.
    GWSoapVersion gwVersion = GWSoapVersion.buildFromRawVersion(loginResponse.getGwVersion(), "-1");
    if (gwVersion == null)
      return false;
    return gwVersion.getMajorVersion() >= FilterFactory.GW_VERSION_EIGHT;
  }

  public static String getAnyUserID(GWSoapConnection gwsc) throws GWSoapAPIException
  {
    // Always passes debug as false; the other values come straight from the connection's fields.
    return getAnyUserID(gwsc.host, gwsc.port, gwsc.tappName, gwsc.pass, false, gwsc.ssl);
  }
  
  public static String getAnyUserID(String server, String port, String tappName, String tappKey,
      boolean debug, boolean ssl) throws GWSoapAPIException
  {
    List<UserInfo> ui = EasySoap.getUserList(server, port, tappName, tappKey, debug, ssl);
    // Returns the first matching entry in list order; an empty list, or one with only non-"User"
    // entries, falls through to the exception.
    for (int i = 0; i < ui.size(); i++)
    {
      UserInfo info = ui.get(i);
      if ("User".equals(info.getRecipType().value()))
      {
        return info.getUserid();
      }
    }
    throw new GWSoapAPIException("No User in GW System - does this post office have any mailboxes");
  }
  
  public static List<UserInfo> getUserList(String server, String port, String tappName,
      String tappKey, boolean debug) throws GWSoapAPIException
  {
    // Always passes false for SSL, so callers needing SSL must use the GWSoapConnection overload.
    return EasySoap.getUserList(server, port, tappName, tappKey, debug, false);
  }
  public static List<UserInfo> getUserList(GWSoapConnection gwsc) throws GWSoapAPIException
  {
    return EasySoap.getUserList(gwsc.host, gwsc.port, gwsc.tappName, gwsc.pass, false, gwsc.ssl);
  }

  protected static void staticFire(Status status) throws GWSoapAPIException {
    // Code 0 means success; any other code throws with the whole Status attached.
    if (status.getCode() != 0) {
      throw new GWSoapAPIException(status);
    }
  }
  /**
   * Static and shared by every caller; it is set only at the end of the method, so calls with the
   * setting off repeat the timeout setup each time.
   */
  private static boolean allowUnofficiallySignedSSLCertificatesDone = false;
  public static void enableUnofficiallySignedSSLCertificates() {
    if (allowUnofficiallySignedSSLCertificatesDone)
      return;
    // These sun.net properties apply to every HTTP connection in the JVM; without the properties
    // the defaults are 10000 and 30000.
    System.setProperty("sun.net.client.defaultConnectTimeout",
        GWAttachment.attachmentProperties.getProperty("soap.connect.timeout", "10000")); // Milliseconds
    System.setProperty("sun.net.client.defaultReadTimeout",
        GWAttachment.attachmentProperties.getProperty("soap.read.timeout", "30000")); // Milliseconds
    // With the setting off, the JVM's own certificate and host name checks stay in force.
    if (!allowUnofficiallySignedSSLCertificates)
      return;

    // Create a trust manager that does not validate certificate chains
    TrustManager[] trustAllCerts = new TrustManager[] { new SimpleTrustManager() };

    // Install the all-trusting trust manager
    SSLContext sc = null;
    // If getting or initialising the context fails, the error is only logged and the method still
    // goes on to install the host name verifier.
    try {
      sc = SSLContext.getInstance("SSL");
      sc.init(null, trustAllCerts, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (NoSuchAlgorithmException e) {
      logger.error("ERROR", e);
    } catch (KeyManagementException e) {
      logger.error("ERROR", e);
    }

    // Create all-trusting host name verifier
    HostnameVerifier hv = new HostnameVerifier() {
      public boolean verify(String urlHostName, SSLSession session) {
        logger.warn("Warning: URL Host: " + urlHostName + " vs. session.getPeerHost: "
            + session.getPeerHost());
        return true;
      }
    };

    HttpsURLConnection.setDefaultHostnameVerifier(hv);
    allowUnofficiallySignedSSLCertificatesDone = true;
  }


  /**
   * The user list is fetched once, before the retry loop, so a failure there propagates straight
   * to the caller. currentUserIndex survives across retries: with users A and B, if building the
   * client for A throws, the next pass starts after A and tries B.
   */
  public static GWSoapClient getValidUser(GWSoapConnection connection) throws GWSoapAPIException {
    GWSoapConnection gwsc = connection;
    String user = null;
    int connectCount = 0;
    final int MAX_CONNECT = 10;
    List<UserInfo> ui = EasySoap.getUserList(gwsc.host, gwsc.port, gwsc.tappName, gwsc.pass,
        false, gwsc.ssl);
    int currentUserIndex = 0;
    GWSoapClient currentGWSC = null;
    while (connectCount < MAX_CONNECT) {
      try {
        // If no further "User" entry is left, user keeps its earlier value and that same user is
        // tried again.
        while (currentUserIndex < ui.size()) {
          UserInfo info = ui.get(currentUserIndex++);
          if ("User".equals(info.getRecipType().value())) {
            user = info.getUserid();
            break;
          }
        }
        if (user != null) {
          logger.debug("[EasySoap.getValidUser]: " + user);
          gwsc = gwsc.changeUser(user);
          currentGWSC = new GWSoapClient(gwsc);
        }
        break;
      } catch (Exception e) {
        // This SSL mismatch ends the retries at once, because repeating the attempt cannot
        // succeed.
        if (e.getMessage() != null
            && e.getMessage().indexOf("Unrecognized SSL message, plaintext connection?") >= 0) {
          String errStr = "Could not connect to this POA (IP " + gwsc.host + ":" + gwsc.port
              + "), because SSL is enabled in the server configuration but the POA appears to have SSL disabled for SOAP";
          logger.error(errStr);
          throw new GWSoapAPIException(errStr);
        }
        logger.error("getAnyUser", e);
        // On the tenth failure the last exception is wrapped and thrown.
        if (++connectCount >= MAX_CONNECT) {
          throw new GWSoapAPIException("Could not retrieve any user", e);
        }
      }
    }
    // user is null only when the list held no "User" entry at all, in which case no client was
    // built and null is returned.
    if (user == null)
      currentGWSC = null;
    return currentGWSC;
  }
}
