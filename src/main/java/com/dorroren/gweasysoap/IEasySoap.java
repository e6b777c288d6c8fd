package com.dorroren.gweasysoap;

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
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Interface fields are implicitly public static final, so allowUnofficiallySignedSSLCertificates
 * is shared by every implementation; it is read once from the soap.ssl.allow.unofficially.signed
 * setting.
 */
public interface IEasySoap {
    /**
     * If true, SSL certificates that are not signed by a recognized authority
     * are accepted. True unless soap.ssl.allow.unofficially.signed is 0.
     */
    public static boolean allowUnofficiallySignedSSLCertificates = !"0".equals(
        GWAttachment.attachmentProperties.getProperty("soap.ssl.allow.unofficially.signed", "1"));

    /**
     * Returns the connection settings.
     */
    GWSoapConnection getGwscon();

    /**
     * Returns true if the server reports having requested GroupWise capability.
     */
    boolean groupWiseCapability(int cap);

    // -------------------------------------------------------------------------------
    // LOGIN
    public LoginResponse login(Authentication credentials, String serverDN,
	    BigDecimal version, String language, Boolean recover)
	    throws GWSoapAPIException;

    /**
     * Logout session
     * 
     * @throws GWSoapAPIException
     */
    public void logout() throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // CONTAINERS AND FOLDERS

    /**
     * Get the settings for the Junk Mail Handling Service
     */
    SettingsList getJunkMailSettings() throws GWSoapAPIException;

    /**
     * modify the Junk Mail service settings
     */
    void modifyJunkMailSettings(SettingsList settings) throws GWSoapAPIException;

    /**
     * Gets a list of entries the Junk Mail Blocker will act on.
     */
    JunkHandlingList getJunkEntries(JunkHandlingListType type)
	    throws GWSoapAPIException;

    /** Get the Access Right Entries for folder sharing */
    List<AccessRightEntry> getProxyAccessList() throws GWSoapAPIException;

    /** Get the lists of user who can impersonate the logged in user */
    List<ProxyUser> getProxyList() throws GWSoapAPIException;

    /**
     * returns a libraryList
     * 
     * @return The libraries.
     * @throws GWSoapAPIException
     */
    public LibraryList getLibraryList() throws GWSoapAPIException;

    /**
     * Create a single item in the specified container
     */
    List<String> createItem(Item item, SharedFolderNotification sf)
	    throws GWSoapAPIException;

    /**
     * Takes the whole list in one call, unlike createItem, which takes a single item plus a
     * SharedFolderNotification.
     */
    List<String> createItems(List<Item> item) throws GWSoapAPIException;

    String acceptShare(String id, String name, String container,
	    String description) throws GWSoapAPIException;

    /**
     * Takes the container first and the item second. removeItem takes them the other way round,
     * and because both are Strings a swap still compiles.
     */
    void addItem(String containerID, String itemID) throws GWSoapAPIException;

    void addItems(String containerID, ItemRefList items)
	    throws GWSoapAPIException;

    /**
     * Send a single item
     */
    List<String> sendItem(Item item) throws GWSoapAPIException;

    /**
     * 
     * @param id
     *            the ID of the item to be modified
     * @param notification
     *            If modifying a Shared Folder item this will send out the
     *            modification notification.
     * @param changes
     *            A list of what fields to change and their new values
     * @param ignoreVersion
     * @throws GWSoapAPIException
     */
    public XMLGregorianCalendar modifyItem(String id,
	    SharedFolderNotification notification, ItemChanges changes,
	    Long ignoreVersion) throws GWSoapAPIException;

    /**
     * Takes ModifyItem entries rather than the id, notification and changes triple that modifyItem
     * takes.
     */
    List<XMLGregorianCalendar> modifyItems(List<ModifyItem> modifyItems)
	    throws GWSoapAPIException;

    /** Get the list of categories owned by the user or system */
    List<Category> getCategoryList() throws GWSoapAPIException;

    List<AddressBook> getAddressBookList() throws GWSoapAPIException;

    /**
     * Get the EasySoap custom list of custom field definitions
     */
    CustomList getCustomList() throws GWSoapAPIException;

    void removeCustomDefinition(CustomList customList, boolean checkRef,
	    boolean deleteLastInFolder) throws GWSoapAPIException;

    /**
     * Takes the item ID before the container ID, the reverse of addItem and removeItems.
     */
    void removeItem(String itemID, String containerID)
	    throws GWSoapAPIException;

    void removeItems(String containerID, ItemRefList items)
	    throws GWSoapAPIException;

    void purge(ItemRefList items) throws GWSoapAPIException;

    void purgeDeletedItems() throws GWSoapAPIException;

    /**
     * Get mailbox folders.
     * 
     * @param containerID
     * @param folderType
     * @param types
     * @param sources
     * @param fields
     */
    Folder getFolder(String containerID, FolderType folderType,
	    List<MessageType> types, List<ItemSource> sources,
	    List<String> fields) throws GWSoapAPIException;

    /**
     * The three booleans are positional with no names at the call site, so their order must match
     * exactly. The container "folders" means the whole folder tree.
     */
    FolderList getFolderList(String containerID, List<String> fields,
	    boolean recurse, boolean imap, boolean nntp)
	    throws GWSoapAPIException;

    /**
     * The only parameter that can hold messages is the MessageList argument. The return value is a
     * calendar.
     */
    XMLGregorianCalendar getQuickMessages(MessageList messageList,
	    XMLGregorianCalendar startDate, String container,
	    List<MessageType> types, List<ItemSource> sources,
	    List<String> fields, int count) throws GWSoapAPIException;

    RuleList getRuleList() throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // GROUPS
    void removeMembers(String groupID, GroupMemberList itemRefs)
	    throws GWSoapAPIException;

    void addMembers(String groupID, GroupMemberList itemRefs)
	    throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // GROUPWISE MANAGER_TOOL
    void removeProxyUser(String userID) throws GWSoapAPIException;

    void removeProxyAccess(String userID) throws GWSoapAPIException;

    void modifyProxyAccess(String userID, AccessRightChanges changes)
	    throws GWSoapAPIException;

    /**
     * Returns the user records matching the qualifier.
     * 
     * @param containerID
     * @param qualifier
     * @throws GWSoapAPIException
     */
    List<UserInfo> getUserList(String containerID, String qualifier)
	    throws GWSoapAPIException;

    void modifyPassword(String oldPwd, String newPwd)
	    throws GWSoapAPIException;

    void modifySettings(SettingsList settings) throws GWSoapAPIException;

    /**
     * The setting id is wrapped in a JAXBElement, not passed as a plain String.
     */
    Settings getSettings(JAXBElement<String> settingId)
	    throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // GROUPWISE SCHEDULE
    Item reply(String itemID, List<String> rsvp)
	    throws GWSoapAPIException;

    /**
     * Same as reply but with an extra isTask flag.
     */
    Item forward(String itemID, List<String> rsvp, boolean isTask)
	    throws GWSoapAPIException;

    DeltaInfo getDeltaInfo(String container)
	    throws GWSoapAPIException;

    /**
     * Takes the DeltaInfo for the same container, as returned by getDeltaInfo.
     */
    Items getDeltas(String container,
	    List<String> fields,
	    DeltaInfo deltaInfo)
	    throws GWSoapAPIException;

    TimezoneList getTimezoneList() throws GWSoapAPIException;

    /**
     * previousAcceptLevel is a boxed Long, so it may be null.
     */
    void accept(
	    ItemRefList itemRefs,
	    String start,
	    AcceptLevel acceptLevel,
	    Long previousAcceptLevel)
	    throws GWSoapAPIException;

    /**
     * freeBusyRecalc is a boxed Long, so null is a possible argument.
     */
    void acceptRequest(
	    AcceptLevel acceptLevel,
	    String modifiedFields,
	    ItemRefList itemRefList, Long freeBusyRecalc)
	    throws GWSoapAPIException;

    void decline(
	    ItemRefList itemRefs,
	    String decline,
	    Long freeBusyRecalc)
	    throws GWSoapAPIException;

    void unaccept(ItemRefList itemRefs) throws GWSoapAPIException;

    void complete(ItemRefList itemRefs) throws GWSoapAPIException;

    void uncomplete(ItemRefList itemRefs) throws GWSoapAPIException;

    // "Advanced Scheduling"
    void delegate(
	    String userID,
	    String resourceID,
	    String modifiedFields,
	    Distribution distribution,
	    Long requestLevel)
	    throws GWSoapAPIException;

    /**
     * The handle comes back as an Integer. closeFreeBusySession takes an int, so passing a null
     * handle fails on unboxing. getFreeBusy takes the handle as a String, so the caller must
     * convert it.
     */
    Integer startFreeBusySession(
	    FreeBusyUserList fbUserList,
	    XMLGregorianCalendar beginDate, XMLGregorianCalendar endDate)
	    throws GWSoapAPIException;

    void closeFreeBusySession(
	    int sessionHandle)
	    throws GWSoapAPIException;

    FreeBusyStats getFreeBusy(
	    String sessionHandle)
	    throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // ITEM STATUS
    void markPrivate(ItemRefList itemRefs) throws GWSoapAPIException;

    void markUnPrivate(ItemRefList itemRefs) throws GWSoapAPIException;

    void markRead(ItemRefList itemRefs) throws GWSoapAPIException;

    void markUnRead(ItemRefList itemRefs) throws GWSoapAPIException;

    /**
     * Argument order is source item, source container, then target container, followed by the new
     * folder's name and parent. All five are Strings, so a misordering still compiles.
     */
    void moveItem(
	    String sourceItemID,
	    String sourceContainerID,
	    String targetContainerID,
	    String newFolderName,
	    String newFolderParentID)
	    throws GWSoapAPIException;

    // -------------------------------------------------------------------------------
    // CURSORS AND ITEMS

    Integer createCursor(String container, List<String> fields, Filter filter)
	    throws GWSoapAPIException;

    /**
     * Reads the next block of items from a cursor.
     * 
     * @param containerID
     * @param cursorId
     * @param forward
     * @param seek
     * @param count
     * @throws GWSoapAPIException
     */
    public ItemList readCursor(String containerID, int cursorId,
	    boolean forward, CursorSeek seek, Integer count)
	    throws GWSoapAPIException;

    /**
     * fields selects which item fields the server returns.
     */
    Item getItem(String id,
	    List<String> fields)
	    throws GWSoapAPIException;

    /**
     * count is a primitive int here, while readCursor takes a boxed Integer.
     */
    List<Item> getItems(String container, List<String> fields,
	    Filter filter, ItemRefList items, int count)
	    throws GWSoapAPIException;

    /**
     * version is a boxed Long and may be null.
     */
    Item getLibraryItem(
	    String id,
	    Long version,
	    String libraryID)
	    throws GWSoapAPIException;

    /**
     * The cursor ID is the value returned by createCursor, unboxed to int, so a null ID fails
     * before the call.
     */
    void positionCursor(String containerID, int cursorID, CursorSeek seek,
	    int offset) throws GWSoapAPIException;

    /**
     * Uses the same container and cursor ID that were passed to createCursor.
     */
    void destroyCursor(String containerID, int cursorID)
	    throws GWSoapAPIException;

    /**
     * All three arguments are calendars. Only their names distinguish the backup, retention and
     * last access timestamps.
     */
    void setTimestamp(
	    XMLGregorianCalendar backup,
	    XMLGregorianCalendar retention,
	    XMLGregorianCalendar lastAccess)
	    throws GWSoapAPIException;

    /**
     * All four flags are boxed Booleans, so each can be null.
     */
    GetTimestampResponse getTimestamp(Boolean backup, Boolean retention,
	    Boolean noop, Boolean lastAccess) throws GWSoapAPIException;

    ItemList getAccountList() throws GWSoapAPIException;

    DiskSpaceUsage getDiskSpaceUsage() throws GWSoapAPIException;

    DocumentTypeList getDocumentTypeList(
	    String container)
	    throws GWSoapAPIException;

    void executeRule(
	    String ruleID)
	    throws GWSoapAPIException;

    String createJunkEntry(JunkEntry entry) throws GWSoapAPIException;

    String createProxyAccess(AccessRightEntry accessRightEntry)
	    throws GWSoapAPIException;

    void modifyJunkEntry(JunkEntry entry) throws GWSoapAPIException;

    void removeJunkEntry(String entryID) throws GWSoapAPIException;

    void modifySignatures(Signatures signatures) throws GWSoapAPIException;

    Signatures getSignatures(Boolean currentOnly) throws GWSoapAPIException;

    String createSignature(Signature signature) throws GWSoapAPIException;

    /**
     * The two Booleans are nullable.
     */
    void removeSignature(String signatureID, Boolean itemsOnly, Boolean signaturesOnly) throws GWSoapAPIException;

    SignatureData updateVersionStatus(String id, VersionEventType event,
	    SignatureData signatureData) throws GWSoapAPIException;

    /**
     * reason is wrapped in a JAXBElement. The remaining flags are boxed Booleans.
     */
    void retract(
	    ItemRefList itemRefs,
	    JAXBElement<String> reason,
	    Boolean notifyRecipients,
	    Boolean keepCopy,
	    RetractType retractType) throws GWSoapAPIException;

    /**
     * Resolves incompletely specified recipient addresses.
     */
    public RecipientList resolve(RecipientList recipientList)
	    throws GWSoapAPIException;

    /**
     * Restores an item into the given container.
     * 
     * @param containerID
     * @param item
     * @throws GWSoapAPIException
     */
    String restoreItem(String containerID, Item item)
	    throws GWSoapAPIException;

    /**
     * Replaces the item with a stub.
     * 
     * @param itemID
     * @param archiveID
     * @throws GWSoapAPIException
     */
    String stubItem(String itemID, String archiveID) throws GWSoapAPIException;

    /**
     * Returns the string with the given id in the given language.
     */
    String getString(long stringID, String lang) throws GWSoapAPIException;

    /**
     * Return the user name.
     */
    String getUser();

    /**
     * Get the current session id.
     */
    String getSessionId();

    /**
     * Checks whether attachments can be retrieved over HTTP for the given
     * versions.
     */
    boolean checkAttachmentOverHTTPSupported(String codeVersion,
	    String generalVersion);

    /**
     * Whether attachments can be retrieved over HTTP.
     */
    boolean getAttachmentsOverHttpSupported();

    /**
     * Paired with getAttachmentsOverHttpSupported.
     */
    void setAttachmentsOverHttpSupported(boolean supported);

    boolean isBonsai();

    public LoginResponse getLoginResponse();

    /**
     * offset is a long and length an int (-1: to the end). Both are primitives and cannot be null.
     */
    MessagePart getAttachment(String attachmentId, long offset, int length)
	    throws GWSoapAPIException;

}
