/*
 * Holds the settings for reaching a GroupWise SOAP service: fixed host, port, application name,
 * user, password and SSL flag, plus a changeable login listener, proxy user, post office, domain
 * and mocking flag. redirect() and changeUser() return new instances that replace one part and
 * copy all the optional settings, leaving the original unchanged. getGWSoapClient() builds a
 * client from these values.
 */
package com.dorroren.gweasysoap;

public class GWSoapConnection
   {
   /**
    * The final fields are public and also exposed through getters; changing the endpoint or the
    * user means making a new instance through redirect() or changeUser().
    */
   public final String host;
   public final String port;
   public final String user;
   public final String tappName;
   public final String pass;
   public final boolean ssl;

   private IGWLoginListener loginListener;
   private String proxyUser;
   private String postoffice;
   private String domain;
   private boolean useMockingObject;

   /**
    * This constructor leaves the login listener null; set it later with setLoginListener() if it
    * is needed.
    */
   public GWSoapConnection(String host, String port, String tappName, String user, String pass, boolean ssl)
      {
      this.host = host;
      this.port = port;
      this.user = user;
      this.tappName = tappName;
      this.pass = pass;
      this.ssl = ssl;
      }

   public GWSoapConnection(String host, String port, String tappName, String user, String pass, boolean ssl,
         IGWLoginListener loginListener)
      {
      this.host = host;
      this.port = port;
      this.user = user;
      this.tappName = tappName;
      this.pass = pass;
      this.ssl = ssl;
      this.loginListener = loginListener;
      }

   public GWSoapConnection redirect(String newHost, String newPort, boolean newSsl)
      {
      // The five optional settings are not constructor parameters, so each one is copied
      // explicitly; a new optional field has to be added here and in changeUser() as well.
      GWSoapConnection sc = new GWSoapConnection(newHost, newPort, tappName, user, pass, newSsl, this.loginListener);
      sc.setDomain(this.getDomain());
      sc.setPostoffice(this.getPostoffice());
      sc.setProxyUser(this.getProxyUser());
      sc.setLoginListener(this.getLoginListener());
      sc.setUseMockingObject(this.isUseMockingObject());
      return sc;
      }

   public GWSoapConnection changeUser(String newUser)
      {
      GWSoapConnection sc = new GWSoapConnection(host, port, tappName, newUser, pass, ssl, this.loginListener);
      sc.setDomain(this.getDomain());
      sc.setPostoffice(this.getPostoffice());
      sc.setProxyUser(this.getProxyUser());
      sc.setLoginListener(this.getLoginListener());
      sc.setUseMockingObject(this.isUseMockingObject());
      return sc;
      }

   public GWSoapClient getGWSoapClient() throws GWSoapAPIException
      {
      // Every call creates a new client, which outside mocking mode creates its own EasySoap; keep
      // and reuse the returned client instead of calling this repeatedly.
      return new GWSoapClient(this);
      }

   public void setLoginListener(IGWLoginListener loginListener)
      {
      this.loginListener = loginListener;
      }

   public IGWLoginListener getLoginListener()
      {
      return loginListener;
      }

   public String getProxyUser()
      {
      return this.proxyUser;
      }

   public void setProxyUser(String proxyUser)
      {
      this.proxyUser = proxyUser;
      }

   public String getPostoffice()
      {
      return postoffice;
      }

   public void setPostoffice(String postoffice)
      {
      this.postoffice = postoffice;
      }

   public String getDomain()
      {
      return domain;
      }

   public void setDomain(String domain)
      {
      this.domain = domain;
      }

   public boolean isUseMockingObject()
      {
      return useMockingObject;
      }

   public void setUseMockingObject(boolean useMockingObject)
      {
      this.useMockingObject = useMockingObject;
      }

   public String getHost()
      {
      return host;
      }

   public String getPort()
      {
      return port;
      }

   public String getUser()
      {
      return user;
      }

   public String getTappName()
      {
      return tappName;
      }

   public String getPass()
      {
      return pass;
      }

   public boolean isSsl()
      {
      return ssl;
      }
   }
