/*
 * Wraps a session with a POA's SOAP service: the constructor logs in, following redirects until a
 * POA accepts the login, and then keeps the session id, the user name and the login response in
 * fields inherited from AbstractEasySoap. Almost every public method passes sessionId with its
 * arguments to the matching GroupWisePortType operation, gets results back through JAX-WS Holder
 * out-parameters, and checks the returned status with staticFire before returning the holder's
 * value. List results pass through list(), so a null from the server reaches callers as an empty
 * list. The static getUserList needs no instance and opens and closes its own trusted-application
 * session.
 */
package com.dorroren.gweasysoap;

import com.dorroren.gweasysoap.handler.GWMessageHandler;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AcceptLevel;
import com.novell.groupwise.ws2.AccessRightChanges;
import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.AddressBook;
import com.novell.groupwise.ws2.Authentication;
import com.novell.groupwise.ws2.Category;
import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.CustomList;
import com.novell.groupwise.ws2.DeltaInfo;
import com.novell.groupwise.ws2.DiskSpaceUsage;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.DocumentTypeList;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderList;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.FreeBusyStats;
import com.novell.groupwise.ws2.FreeBusyUserList;
import com.novell.groupwise.ws2.GetTimestampResponse;
import com.novell.groupwise.ws2.GroupMemberList;
import com.novell.groupwise.ws2.GroupWisePortType;
import com.novell.groupwise.ws2.Host;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.ItemList;
import com.novell.groupwise.ws2.ItemRefList;
import com.novell.groupwise.ws2.ItemSource;
import com.novell.groupwise.ws2.Items;
import com.novell.groupwise.ws2.JunkEntry;
import com.novell.groupwise.ws2.JunkHandlingList;
import com.novell.groupwise.ws2.JunkHandlingListType;
import com.novell.groupwise.ws2.LibraryList;
import com.novell.groupwise.ws2.LoginResponse;
import com.novell.groupwise.ws2.MessageList;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.MessageType;
import com.novell.groupwise.ws2.ModifyItem;
import com.novell.groupwise.ws2.ProxyUser;
import com.novell.groupwise.ws2.RecipientList;
import com.novell.groupwise.ws2.RetractType;
import com.novell.groupwise.ws2.RuleList;
import com.novell.groupwise.ws2.Settings;
import com.novell.groupwise.ws2.SettingsList;
import com.novell.groupwise.ws2.SharedFolderNotification;
import com.novell.groupwise.ws2.Signature;
import com.novell.groupwise.ws2.SignatureData;
import com.novell.groupwise.ws2.Signatures;
import com.novell.groupwise.ws2.TimezoneList;
import com.novell.groupwise.ws2.UserInfo;
import com.novell.groupwise.ws2.VersionEventType;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;

/**
 * Logs in to a POA and reaches every POA operation through a GroupWisePortType port. Each call
 * hands the answer's status to staticFire, so a non-zero code becomes a GWSoapAPIException.
 */
public class EasySoap extends AbstractEasySoap
{
  /**
   * Shared by all instances; used for redirect messages and the optional user count in the static
   * getUserList.
   */
  private static final MNLogger logger = MNLoggerImpl.getMNLogger(EasySoap.class);

  /**
   * Language code sent with every login, both by the instance and by the static getUserList.
   */
  private static final String LANGUAGE = "en";

  /**
   * Logs in with the connection's settings, following POA redirects.
   */
  public EasySoap(GWSoapConnection gwscon) throws GWSoapAPIException
  {
    // The superclass stores the connection in gwscon, which the rest of the constructor reads and
    // may replace.
    super(gwscon);
    // Called before the first port is built, because createPort already fetches the WSDL over the
    // network.
    enableUnofficiallySignedSSLCertificates();
    // The constructor sets gwPort itself; every later operation goes through this field, and a
    // redirect replaces it.
    gwPort = createPort(gwscon.host, gwscon.port, gwscon.ssl);
    // The server DN and the recover flag are passed as null; the language comes from LANGUAGE.
    // Without a redirect, this call has already stored the session, so the loop below does not
    // run.
    LoginResponse response = login(getAuthentication(), null, version, LANGUAGE, null);
    // login hands a redirect back without throwing, so this loop keeps trying until a POA answers
    // with some other status, which login has already turned into an exception if it is not
    // success.
    while (response.getStatus().getCode() == ErrorCodes.POA_REDIRECT)
    {
      // Only the first host the server offers is tried.
      Host host = response.getRedirectToHost().get(0);
      logger.info("POA redirect to " + host.getIpAddress() + ":" + host.getPort());
      IGWLoginListener listener = this.gwscon.getLoginListener();
      // A registered login listener decides which connection to use for the new host; without one,
      // the current connection is copied with the new address, port and SSL flag. Either way
      // gwscon is replaced before the next port is built.
      this.gwscon = listener != null ? listener.aboutToLogin(this.gwscon, host)
          : this.gwscon.redirect(host.getIpAddress(), String.valueOf(host.getPort()), host.isSsl());
      // A new port is needed because the endpoint address is fixed when the port is created.
      gwPort = createPort(this.gwscon.host, this.gwscon.port, this.gwscon.ssl);
      // getAuthentication is built again from the possibly replaced connection, so a listener can
      // change the credentials as well as the host.
      response = login(getAuthentication(), null, version, LANGUAGE, null);
    }
  }

  /**
   * Trusted application credentials (the key is the connection's pass) when tappName is set,
   * otherwise user name and password.
   */
  private Authentication getAuthentication()
  {
    // Proxy user and user name are set in both branches, so a proxy login works with
    // trusted-application keys as well as with passwords.
    Authentication auth = new Authentication();
    auth.setUsername(gwscon.user);
    if (gwscon.tappName != null)
    {
      auth.setApplication(gwscon.tappName);
      auth.setKey(gwscon.pass);
    }
    else
    {
      auth.setPassword(gwscon.pass);
    }
    auth.setProxy(gwscon.getProxyUser());
    return auth;
  }

  /**
   * Builds the port from the POA's own WSDL, with GWMessageHandler in its handler chain.
   */
  @SuppressWarnings("rawtypes")
  private static GroupWisePortType createPort(String host, String port, boolean ssl) throws GWSoapAPIException
  {
    String endpoint = "http" + (ssl ? "s" : "") + "://" + host + ":" + port + "/soap";
    try
    {
      // Service.create reads and parses the WSDL right away, so a POA that cannot be reached fails
      // here as a WebServiceException and not on the first call.
      Service service = Service.create(new URL(endpoint + "?wsdl"),
          new QName(GroupWisePortType.NAMESPACE, GroupWisePortType.SERVICE));
      GroupWisePortType gwPort = service.getPort(GroupWisePortType.class);
      BindingProvider bp = (BindingProvider) gwPort;
      // Pins calls to the endpoint built above, whatever service address the WSDL itself
      // advertises.
      bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
      // JAX-WS hands out a copy of the handler chain, so the change only takes effect through
      // setHandlerChain below.
      List<Handler> chain = bp.getBinding().getHandlerChain();
      chain.add(new GWMessageHandler());
      bp.getBinding().setHandlerChain(chain);
      return gwPort;
    }
    catch (MalformedURLException e)
    {
      // Both failures are wrapped in GWSoapAPIException, so callers only have to handle one
      // checked exception type.
      throw new GWSoapAPIException("Bad POA address: " + endpoint, e);
    }
    catch (WebServiceException e)
    {
      throw new GWSoapAPIException("Could not connect to " + endpoint + ": " + e.getMessage(), e);
    }
  }

  /**
   * Turns a null list from a Holder into a new empty ArrayList; any other list is returned as it
   * is, not copied.
   */
  private static <T> List<T> list(List<T> l)
  {
    // Each null gives a fresh list, so two calls on the same null holder return two separate
    // lists.
    return l == null ? new ArrayList<T>() : l;
  }

  /**
   * Logs in as the trusted application alone, lists the POA's users and logs out.
   */
  public static List<UserInfo> getUserList(String server, String port, String tappName, String tappKey,
      boolean debug, boolean ssl) throws GWSoapAPIException
  {
    // Static, so it works without a constructed EasySoap and never touches instance fields such as
    // sessionId or gwPort.
    enableUnofficiallySignedSSLCertificates();
    GroupWisePortType gwPort = createPort(server, port, ssl);
    Authentication auth = new Authentication();
    auth.setApplication(tappName);
    auth.setKey(tappKey);
    // Logs in with only an application name and key, no user name, and with protocol version 1.02
    // given here rather than the instance's version field.
    LoginResponse response = gwPort.login(auth, LANGUAGE, new BigDecimal("1.02"));
    // Checked before any session is used: a failed login throws here, and there is then no session
    // to log out.
    staticFire(response.getStatus());
    Holder<List<UserInfo>> users = new Holder<List<UserInfo>>();
    try
    {
      // Null container and qualifier are passed, so no filter is applied to the user list.
      staticFire(gwPort.getUserList(response.getSession(), null, null, users));
    }
    finally
    {
      // Runs even when getUserList throws, so the trusted session is always closed; the logout
      // status is not checked, and the user-list exception is the one that reaches the caller.
      gwPort.logout(response.getSession());
    }
    if (debug)
      logger.info("getUserList: " + list(users.value).size() + " users on " + server + ":" + port);
    return list(users.value);
  }

  public GWSoapVersion getGWVersion()
  {
    // Reads the response of the last successful login; the constructor only returns once one has
    // been stored.
    return GWSoapVersion.buildFromRawVersion(loginResponse.getGwVersion(), loginResponse.getBuild());
  }

  public boolean groupWiseCapability(int cap)
  {
    // cap is boxed and looked up in the capability list the POA sent at login.
    return loginResponse.getCapability().contains(cap);
  }

  /**
   * A POA redirect is handed back without an exception, so that the caller can follow it.
   */
  public LoginResponse login(Authentication credentials, String serverDN, BigDecimal version, String language,
      Boolean recover) throws GWSoapAPIException
  {
    // serverDN and recover are accepted but not sent; the port's login takes only credentials,
    // language and version.
    LoginResponse response = gwPort.login(credentials, language, version);
    // Must come before staticFire, because staticFire would turn the redirect status into an
    // exception and the constructor's loop could not follow it.
    if (response.getStatus().getCode() == ErrorCodes.POA_REDIRECT)
      return response;
    staticFire(response.getStatus());
    // The session fields are updated only after staticFire has passed, so a failed login leaves
    // any earlier session state as it was.
    loginResponse = response;
    sessionId = response.getSession();
    // For a proxy login the proxied user is recorded as the current user, otherwise the login
    // name.
    user = credentials.getProxy() != null ? credentials.getProxy() : credentials.getUsername();
    // Build and version are passed in this order because checkAttachmentOverHTTPSupported takes
    // the build first; a later setAttachmentsOverHttpSupported overrides the result until the next
    // login.
    attachmentsOverHttpSupported = checkAttachmentOverHTTPSupported(response.getBuild(), response.getGwVersion());
    return response;
  }

  public void logout() throws GWSoapAPIException
  {
    // sessionId keeps its value after logout, so calls after this one still send the ended
    // session.
    staticFire(gwPort.logout(sessionId));
  }

  public SettingsList getJunkMailSettings() throws GWSoapAPIException
  {
    Holder<SettingsList> settings = new Holder<SettingsList>();
    // The pattern used by most methods from here on: the port fills the Holder, staticFire checks
    // the status, and the holder value is returned, null if the server left it empty.
    staticFire(gwPort.getJunkMailSettings(sessionId, settings));
    return settings.value;
  }

  public void modifyJunkMailSettings(SettingsList settings) throws GWSoapAPIException
  {
    staticFire(gwPort.modifyJunkMailSettings(sessionId, settings));
  }

  public JunkHandlingList getJunkEntries(JunkHandlingListType type) throws GWSoapAPIException
  {
    Holder<JunkHandlingList> junk = new Holder<JunkHandlingList>();
    staticFire(gwPort.getJunkEntries(sessionId, type, junk));
    return junk.value;
  }

  public List<AccessRightEntry> getProxyAccessList() throws GWSoapAPIException
  {
    Holder<List<AccessRightEntry>> entries = new Holder<List<AccessRightEntry>>();
    staticFire(gwPort.getProxyAccessList(sessionId, entries));
    // Goes through list(), so a user with no proxy access entries gets an empty list rather than
    // null.
    return list(entries.value);
  }

  public List<ProxyUser> getProxyList() throws GWSoapAPIException
  {
    Holder<List<ProxyUser>> proxies = new Holder<List<ProxyUser>>();
    staticFire(gwPort.getProxyList(sessionId, proxies));
    return list(proxies.value);
  }

  public LibraryList getLibraryList() throws GWSoapAPIException
  {
    Holder<LibraryList> libraries = new Holder<LibraryList>();
    staticFire(gwPort.getLibraryList(sessionId, libraries));
    return libraries.value;
  }

  /**
   * Returns the ids of the created items; the SharedFolderNotification argument is passed on
   * unchanged and may be null if the port allows it.
   */
  public List<String> createItem(Item item, SharedFolderNotification sf) throws GWSoapAPIException
  {
    Holder<List<String>> ids = new Holder<List<String>>();
    staticFire(gwPort.createItem(sessionId, item, sf, ids));
    return list(ids.value);
  }

  public List<String> createItems(List<Item> items) throws GWSoapAPIException
  {
    Holder<List<String>> ids = new Holder<List<String>>();
    staticFire(gwPort.createItems(sessionId, items, ids));
    return list(ids.value);
  }

  public String acceptShare(String id, String name, String container, String description) throws GWSoapAPIException
  {
    Holder<String> folder = new Holder<String>();
    // The holder receives the id of the folder created for the accepted share.
    staticFire(gwPort.acceptShare(sessionId, id, name, container, description, folder));
    return folder.value;
  }

  public void addItem(String containerID, String itemID) throws GWSoapAPIException
  {
    staticFire(gwPort.addItem(sessionId, containerID, itemID));
  }

  public void addItems(String containerID, ItemRefList items) throws GWSoapAPIException
  {
    staticFire(gwPort.addItems(sessionId, containerID, items));
  }

  public List<String> sendItem(Item item) throws GWSoapAPIException
  {
    Holder<List<String>> ids = new Holder<List<String>>();
    staticFire(gwPort.sendItem(sessionId, item, ids));
    return list(ids.value);
  }

  public XMLGregorianCalendar modifyItem(String id, SharedFolderNotification notification, ItemChanges changes,
      Long ignoreVersion) throws GWSoapAPIException
  {
    Holder<XMLGregorianCalendar> modified = new Holder<XMLGregorianCalendar>();
    // The holder receives the server's modification timestamp for the item; ignoreVersion is
    // passed through as given.
    staticFire(gwPort.modifyItem(sessionId, id, notification, changes, ignoreVersion, modified));
    return modified.value;
  }

  public List<XMLGregorianCalendar> modifyItems(List<ModifyItem> modifyItems) throws GWSoapAPIException
  {
    Holder<List<XMLGregorianCalendar>> modified = new Holder<List<XMLGregorianCalendar>>();
    staticFire(gwPort.modifyItems(sessionId, modifyItems, modified));
    return list(modified.value);
  }

  public List<Category> getCategoryList() throws GWSoapAPIException
  {
    Holder<List<Category>> categories = new Holder<List<Category>>();
    staticFire(gwPort.getCategoryList(sessionId, categories));
    return list(categories.value);
  }

  public List<AddressBook> getAddressBookList() throws GWSoapAPIException
  {
    Holder<List<AddressBook>> books = new Holder<List<AddressBook>>();
    staticFire(gwPort.getAddressBookList(sessionId, books));
    return list(books.value);
  }

  public CustomList getCustomList() throws GWSoapAPIException
  {
    Holder<CustomList> customs = new Holder<CustomList>();
    staticFire(gwPort.getCustomList(sessionId, customs));
    return customs.value;
  }

  public void removeCustomDefinition(CustomList customList, boolean checkRef, boolean deleteLastInFolder)
      throws GWSoapAPIException
  {
    staticFire(gwPort.removeCustomDefinition(sessionId, customList, checkRef, deleteLastInFolder));
  }

  public void removeItem(String itemID, String containerID) throws GWSoapAPIException
  {
    // This method takes the item id first, but the port operation takes the container id first, so
    // the arguments are swapped here on purpose.
    staticFire(gwPort.removeItem(sessionId, containerID, itemID));
  }

  public void removeItems(String containerID, ItemRefList items) throws GWSoapAPIException
  {
    staticFire(gwPort.removeItems(sessionId, containerID, items));
  }

  public void purge(ItemRefList items) throws GWSoapAPIException
  {
    staticFire(gwPort.purge(sessionId, items));
  }

  public void purgeDeletedItems() throws GWSoapAPIException
  {
    staticFire(gwPort.purgeDeletedItems(sessionId));
  }

  public Folder getFolder(String containerID, FolderType folderType, List<MessageType> types,
      List<ItemSource> sources, List<String> fields) throws GWSoapAPIException
  {
    Holder<Folder> folder = new Holder<Folder>();
    // folderType, types, sources and fields are passed through as given; the POA decides how null
    // values narrow the result.
    staticFire(gwPort.getFolder(sessionId, containerID, folderType, types, sources, fields, folder));
    return folder.value;
  }

  public FolderList getFolderList(String containerID, List<String> fields, boolean recurse, boolean imap,
      boolean nntp) throws GWSoapAPIException
  {
    Holder<FolderList> folders = new Holder<FolderList>();
    // recurse, imap and nntp are passed to the port as given; the result is a FolderList, not run
    // through list().
    staticFire(gwPort.getFolderList(sessionId, containerID, fields, recurse, imap, nntp, folders));
    return folders.value;
  }

  public XMLGregorianCalendar getQuickMessages(MessageList messageList, XMLGregorianCalendar startDate,
      String container, List<MessageType> types, List<ItemSource> sources, List<String> fields, int count)
      throws GWSoapAPIException
  {
    Holder<XMLGregorianCalendar> newStartDate = new Holder<XMLGregorianCalendar>();
    Holder<List<Item>> items = new Holder<List<Item>>();
    // The port hands back both the items and a new start date through two holders.
    staticFire(gwPort.getQuickMessages(sessionId, startDate, container, types, sources, fields, count,
        newStartDate, items));
    // Items are appended to the caller's messageList, not put in place of its contents, so
    // repeated calls with the same list collect results.
    messageList.getItem().addAll(list(items.value));
    // The returned date is the start for the next call, so polling can continue from where this
    // call ended.
    return newStartDate.value;
  }

  public RuleList getRuleList() throws GWSoapAPIException
  {
    Holder<RuleList> rules = new Holder<RuleList>();
    staticFire(gwPort.getRuleList(sessionId, rules));
    return rules.value;
  }

  public void removeMembers(String groupID, GroupMemberList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.removeMembers(sessionId, groupID, itemRefs));
  }

  public void addMembers(String groupID, GroupMemberList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.addMembers(sessionId, groupID, itemRefs));
  }

  public void removeProxyUser(String userID) throws GWSoapAPIException
  {
    staticFire(gwPort.removeProxyUser(sessionId, userID));
  }

  public void removeProxyAccess(String userID) throws GWSoapAPIException
  {
    staticFire(gwPort.removeProxyAccess(sessionId, userID));
  }

  public void modifyProxyAccess(String userID, AccessRightChanges changes) throws GWSoapAPIException
  {
    staticFire(gwPort.modifyProxyAccess(sessionId, userID, changes));
  }

  public List<UserInfo> getUserList(String containerID, String qualifier) throws GWSoapAPIException
  {
    Holder<List<UserInfo>> users = new Holder<List<UserInfo>>();
    staticFire(gwPort.getUserList(sessionId, containerID, qualifier, users));
    return list(users.value);
  }

  public void modifyPassword(String oldPwd, String newPwd) throws GWSoapAPIException
  {
    staticFire(gwPort.modifyPassword(sessionId, oldPwd, newPwd));
  }

  public void modifySettings(SettingsList settings) throws GWSoapAPIException
  {
    staticFire(gwPort.modifySettings(sessionId, settings));
  }

  public Settings getSettings(JAXBElement<String> settingId) throws GWSoapAPIException
  {
    Holder<Settings> settings = new Holder<Settings>();
    // Only the string inside the JAXBElement is sent; a null element is sent as a null setting id.
    staticFire(gwPort.getSettings(sessionId, settingId == null ? null : settingId.getValue(), settings));
    return settings.value;
  }

  public Item reply(String itemID, List<String> rsvp) throws GWSoapAPIException
  {
    Holder<Item> item = new Holder<Item>();
    // Returns the reply item prepared by the server for itemID.
    staticFire(gwPort.reply(sessionId, itemID, rsvp, item));
    return item.value;
  }

  public Item forward(String itemID, List<String> rsvp, boolean isTask) throws GWSoapAPIException
  {
    Holder<Item> item = new Holder<Item>();
    staticFire(gwPort.forward(sessionId, itemID, rsvp, isTask, item));
    return item.value;
  }

  public DeltaInfo getDeltaInfo(String container) throws GWSoapAPIException
  {
    Holder<DeltaInfo> deltaInfo = new Holder<DeltaInfo>();
    // The DeltaInfo returned here is the one getDeltas expects for the same container.
    staticFire(gwPort.getDeltaInfo(sessionId, container, deltaInfo));
    return deltaInfo.value;
  }

  public Items getDeltas(String container, List<String> fields, DeltaInfo deltaInfo) throws GWSoapAPIException
  {
    Holder<Items> items = new Holder<Items>();
    // Returns the Items wrapper itself, which may be null, unlike getItems, which unwraps it into
    // a list.
    staticFire(gwPort.getDeltas(sessionId, container, fields, deltaInfo, items));
    return items.value;
  }

  public TimezoneList getTimezoneList() throws GWSoapAPIException
  {
    Holder<TimezoneList> timezones = new Holder<TimezoneList>();
    staticFire(gwPort.getTimezoneList(sessionId, timezones));
    return timezones.value;
  }

  public void accept(ItemRefList itemRefs, String start, AcceptLevel acceptLevel, Long previousAcceptLevel)
      throws GWSoapAPIException
  {
    // The accept, decline and completion calls that follow only check the status and return
    // nothing.
    staticFire(gwPort.accept(sessionId, itemRefs, start, acceptLevel, previousAcceptLevel));
  }

  public void acceptRequest(AcceptLevel acceptLevel, String modifiedFields, ItemRefList itemRefList,
      Long freeBusyRecalc) throws GWSoapAPIException
  {
    staticFire(gwPort.acceptRequest(sessionId, acceptLevel, modifiedFields, itemRefList, freeBusyRecalc));
  }

  public void decline(ItemRefList itemRefs, String decline, Long freeBusyRecalc) throws GWSoapAPIException
  {
    staticFire(gwPort.decline(sessionId, itemRefs, decline, freeBusyRecalc));
  }

  public void unaccept(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.unaccept(sessionId, itemRefs));
  }

  public void complete(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.complete(sessionId, itemRefs));
  }

  public void uncomplete(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.uncomplete(sessionId, itemRefs));
  }

  public void delegate(String userID, String resourceID, String modifiedFields, Distribution distribution,
      Long requestLevel) throws GWSoapAPIException
  {
    staticFire(gwPort.delegate(sessionId, userID, resourceID, modifiedFields, distribution, requestLevel));
  }

  public Integer startFreeBusySession(FreeBusyUserList fbUserList, XMLGregorianCalendar beginDate,
      XMLGregorianCalendar endDate) throws GWSoapAPIException
  {
    Holder<Integer> handle = new Holder<Integer>();
    // The handle returned here is an Integer, while closeFreeBusySession takes an int and
    // getFreeBusy a String, so callers convert it for the later calls.
    staticFire(gwPort.startFreeBusySession(sessionId, fbUserList, beginDate, endDate, handle));
    return handle.value;
  }

  public void closeFreeBusySession(int sessionHandle) throws GWSoapAPIException
  {
    // Ends the free/busy session started with startFreeBusySession; the login session stays open.
    staticFire(gwPort.closeFreeBusySession(sessionId, sessionHandle));
  }

  public FreeBusyStats getFreeBusy(String sessionHandle) throws GWSoapAPIException
  {
    Holder<FreeBusyStats> stats = new Holder<FreeBusyStats>();
    // Polls statistics for the free/busy session identified by sessionHandle.
    staticFire(gwPort.getFreeBusy(sessionId, sessionHandle, stats));
    return stats.value;
  }

  public void markPrivate(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.markPrivate(sessionId, itemRefs));
  }

  public void markUnPrivate(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.markUnPrivate(sessionId, itemRefs));
  }

  public void markRead(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.markRead(sessionId, itemRefs));
  }

  public void markUnRead(ItemRefList itemRefs) throws GWSoapAPIException
  {
    staticFire(gwPort.markUnRead(sessionId, itemRefs));
  }

  public void moveItem(String sourceItemID, String sourceContainerID, String targetContainerID,
      String newFolderName, String newFolderParentID) throws GWSoapAPIException
  {
    // newFolderName and newFolderParentID are passed through unchanged along with the source and
    // target ids.
    staticFire(gwPort.moveItem(sessionId, sourceItemID, sourceContainerID, targetContainerID, newFolderName,
        newFolderParentID));
  }

  public Integer createCursor(String container, List<String> fields, Filter filter) throws GWSoapAPIException
  {
    Holder<Integer> cursor = new Holder<Integer>();
    // The cursor id returned here is what readCursor, positionCursor and destroyCursor expect,
    // each together with the container id.
    staticFire(gwPort.createCursor(sessionId, container, fields, filter, cursor));
    return cursor.value;
  }

  public ItemList readCursor(String containerID, int cursorId, boolean forward, CursorSeek seek, Integer count)
      throws GWSoapAPIException
  {
    Holder<ItemList> items = new Holder<ItemList>();
    // forward, seek and count are passed through; a null count is sent as null.
    staticFire(gwPort.readCursor(sessionId, containerID, cursorId, forward, seek, count, items));
    return items.value;
  }

  public Item getItem(String id, List<String> fields) throws GWSoapAPIException
  {
    Holder<Item> item = new Holder<Item>();
    staticFire(gwPort.getItem(sessionId, id, fields, item));
    return item.value;
  }

  public List<Item> getItems(String container, List<String> fields, Filter filter, ItemRefList items, int count)
      throws GWSoapAPIException
  {
    Holder<Items> result = new Holder<Items>();
    staticFire(gwPort.getItems(sessionId, container, fields, filter, items, count, result));
    // A null Items wrapper becomes an empty list; otherwise the wrapper's own item list is
    // returned, not a copy.
    return result.value == null ? new ArrayList<Item>() : result.value.getItem();
  }

  public Item getLibraryItem(String id, Long version, String libraryID) throws GWSoapAPIException
  {
    Holder<Item> item = new Holder<Item>();
    staticFire(gwPort.getLibraryItem(sessionId, id, version, libraryID, item));
    return item.value;
  }

  public void positionCursor(String containerID, int cursorID, CursorSeek seek, int offset)
      throws GWSoapAPIException
  {
    // Moves the cursor by offset from the seek point without reading any items.
    staticFire(gwPort.positionCursor(sessionId, containerID, cursorID, seek, offset));
  }

  public void destroyCursor(String containerID, int cursorID) throws GWSoapAPIException
  {
    // Frees the cursor on the server; the cursor id should not be used after this call.
    staticFire(gwPort.destroyCursor(sessionId, containerID, cursorID));
  }

  public void setTimestamp(XMLGregorianCalendar backup, XMLGregorianCalendar retention,
      XMLGregorianCalendar lastAccess) throws GWSoapAPIException
  {
    staticFire(gwPort.setTimestamp(sessionId, backup, retention, lastAccess));
  }

  public GetTimestampResponse getTimestamp(Boolean backup, Boolean retention, Boolean noop, Boolean lastAccess)
      throws GWSoapAPIException
  {
    // This operation returns a response object instead of filling holders, so its status is taken
    // out and checked here, and the whole response is returned.
    GetTimestampResponse response = gwPort.getTimestamp(sessionId, backup, retention, noop, lastAccess);
    staticFire(response.getStatus());
    return response;
  }

  public ItemList getAccountList() throws GWSoapAPIException
  {
    Holder<ItemList> accounts = new Holder<ItemList>();
    staticFire(gwPort.getAccountList(sessionId, accounts));
    // The account list comes back as an ItemList, passed on as received.
    return accounts.value;
  }

  public DiskSpaceUsage getDiskSpaceUsage() throws GWSoapAPIException
  {
    Holder<DiskSpaceUsage> usage = new Holder<DiskSpaceUsage>();
    staticFire(gwPort.getDiskSpaceUsage(sessionId, usage));
    return usage.value;
  }

  public DocumentTypeList getDocumentTypeList(String container) throws GWSoapAPIException
  {
    Holder<DocumentTypeList> types = new Holder<DocumentTypeList>();
    staticFire(gwPort.getDocumentTypeList(sessionId, container, types));
    return types.value;
  }

  public void executeRule(String ruleID) throws GWSoapAPIException
  {
    staticFire(gwPort.executeRule(sessionId, ruleID));
  }

  public String createJunkEntry(JunkEntry entry) throws GWSoapAPIException
  {
    Holder<String> id = new Holder<String>();
    // The holder receives the id of the new junk entry, which modifyJunkEntry and removeJunkEntry
    // work with.
    staticFire(gwPort.createJunkEntry(sessionId, entry, id));
    return id.value;
  }

  public String createProxyAccess(AccessRightEntry accessRightEntry) throws GWSoapAPIException
  {
    Holder<String> id = new Holder<String>();
    staticFire(gwPort.createProxyAccess(sessionId, accessRightEntry, id));
    return id.value;
  }

  public void modifyJunkEntry(JunkEntry entry) throws GWSoapAPIException
  {
    staticFire(gwPort.modifyJunkEntry(sessionId, entry));
  }

  public void removeJunkEntry(String entryID) throws GWSoapAPIException
  {
    staticFire(gwPort.removeJunkEntry(sessionId, entryID));
  }

  public void modifySignatures(Signatures signatures) throws GWSoapAPIException
  {
    staticFire(gwPort.modifySignatures(sessionId, signatures));
  }

  public Signatures getSignatures(Boolean currentOnly) throws GWSoapAPIException
  {
    Holder<Signatures> signatures = new Holder<Signatures>();
    // currentOnly is passed through as given; null leaves the choice to the server.
    staticFire(gwPort.getSignatures(sessionId, currentOnly, signatures));
    return signatures.value;
  }

  public String createSignature(Signature signature) throws GWSoapAPIException
  {
    Holder<String> id = new Holder<String>();
    staticFire(gwPort.createSignature(sessionId, signature, id));
    return id.value;
  }

  public void removeSignature(String signatureID, Boolean itemsOnly, Boolean signaturesOnly) throws GWSoapAPIException
  {
    staticFire(gwPort.removeSignature(sessionId, signatureID, itemsOnly, signaturesOnly));
  }

  public SignatureData updateVersionStatus(String id, VersionEventType event, SignatureData signatureData)
      throws GWSoapAPIException
  {
    Holder<SignatureData> result = new Holder<SignatureData>();
    staticFire(gwPort.updateVersionStatus(sessionId, id, event, signatureData, result));
    return result.value;
  }

  public void retract(ItemRefList itemRefs, JAXBElement<String> reason, Boolean notifyRecipients, Boolean keepCopy,
      RetractType retractType) throws GWSoapAPIException
  {
    // As in getSettings, only the wrapped reason string is sent, and a null element becomes a null
    // reason.
    staticFire(gwPort.retract(sessionId, itemRefs, reason == null ? null : reason.getValue(), notifyRecipients,
        keepCopy, retractType));
  }

  public RecipientList resolve(RecipientList recipientList) throws GWSoapAPIException
  {
    Holder<RecipientList> resolved = new Holder<RecipientList>();
    // Returns the resolved list from the holder; the list passed in is what the server resolves.
    staticFire(gwPort.resolve(sessionId, recipientList, resolved));
    return resolved.value;
  }

  public String restoreItem(String containerID, Item item) throws GWSoapAPIException
  {
    Holder<String> id = new Holder<String>();
    staticFire(gwPort.restoreItem(sessionId, containerID, item, id));
    return id.value;
  }

  public String stubItem(String itemID, String archiveID) throws GWSoapAPIException
  {
    Holder<String> result = new Holder<String>();
    // Returns the holder's string unchanged; null if the server sends nothing.
    staticFire(gwPort.stubItem(sessionId, itemID, archiveID, result));
    return result.value;
  }

  public String getString(long stringID, String lang) throws GWSoapAPIException
  {
    Holder<String> string = new Holder<String>();
    // Asks the server for the text with this string id in the given language.
    staticFire(gwPort.getString(sessionId, stringID, lang, string));
    return string.value;
  }

  public String getUser()
  {
    // Set by login: the proxied user for a proxy login, otherwise the login name.
    return user;
  }

  public String getSessionId()
  {
    // Also set by login, and sent as the first argument of every port call made by this instance.
    return sessionId;
  }

  /**
   * GroupWise 8 and later (Bonsai), and 7.x builds from GW_BUILD_SUPPORTING_ATTACHMENT_OVER_HTTP on,
   * serve attachments over HTTP.
   */
  public boolean checkAttachmentOverHTTPSupported(String codeVersion, String generalVersion)
  {
    // buildFromRawVersion takes the general version first and the build second, the reverse of
    // this method's parameters.
    GWSoapVersion gwVersion = GWSoapVersion.buildFromRawVersion(generalVersion, codeVersion);
    // Example: major version 8 passes whatever the build is; major 7 passes only when its build is
    // at least GW_BUILD_SUPPORTING_ATTACHMENT_OVER_HTTP; major 6 never passes.
    return gwVersion.getMajorVersion() >= FilterFactory.GW_VERSION_EIGHT
        || gwVersion.getMajorVersion() == FilterFactory.GW_VERSION_SEVEN
            && gwVersion.getBuildNumber() >= GW_BUILD_SUPPORTING_ATTACHMENT_OVER_HTTP;
  }

  public boolean getAttachmentsOverHttpSupported()
  {
    // Holds the value worked out at the last login, unless setAttachmentsOverHttpSupported has
    // replaced it since.
    return attachmentsOverHttpSupported;
  }

  public void setAttachmentsOverHttpSupported(boolean supported)
  {
    // Replaces the value login worked out; the next successful login sets it again.
    attachmentsOverHttpSupported = supported;
  }

  public LoginResponse getLoginResponse()
  {
    // The same object used by getGWVersion and groupWiseCapability.
    return loginResponse;
  }

  /**
   * offset and length select the chunk; a length of -1 reads to the end.
   */
  public MessagePart getAttachment(String attachmentId, long offset, int length) throws GWSoapAPIException
  {
    Holder<MessagePart> part = new Holder<MessagePart>();
    // offset and length go to the port unchanged; the returned MessagePart holds this one chunk.
    staticFire(gwPort.getAttachment(sessionId, attachmentId, offset, length, part));
    return part.value;
  }
}
