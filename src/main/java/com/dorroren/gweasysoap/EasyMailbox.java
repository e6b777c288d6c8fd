/*
 * Wraps a GroupWise SOAP client so callers can read folders, mails, items, attachments, categories
 * and proxy rights of one mailbox with short calls. Most methods delegate to the IEasySoap taken
 * from the client at construction, using views and filters built by EasyFilter. Two pieces of
 * state are loaded lazily and then reused: the folder cache on first use, and a category map keyed
 * by the id part before '@'. The synchronized category methods fill that map through
 * getCategoryList before reading it or adding to it. Attachment ids are split to find their
 * message, and are then matched against that mail's attachment list.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.Service;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Category;
import com.novell.groupwise.ws2.CategoryType;
import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.CustomList;
import com.novell.groupwise.ws2.CustomType;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderList;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.IMAPFolder;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.ModifyItem;
import com.novell.groupwise.ws2.NNTPFolder;
import com.novell.groupwise.ws2.ProxyUser;
import com.novell.groupwise.ws2.QueryFolder;
import com.novell.groupwise.ws2.SystemFolder;
import com.novell.groupwise.ws2.UserContactFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyMailbox {

    private static final MNLogger logger = MNLoggerImpl.getMNLogger(EasyMailbox.class);

    private IEasySoap easySoap;

    /**
     * Category cache keyed by the id with everything from the first '@' on removed. It stays null
     * until getCategoryList first runs, and addNewCategory adds to it so new categories are found
     * without a reload.
     */
    private Map<String, Category> categories = null;

    public final static List<String> folderTypeConstants = FolderCache.folderTypeConstants;

    /**
     * Built on the first call to getFolderCache and reused after that; searchFolderIDs and
     * getFolderHashMap both go through it.
     */
    private FolderCache folderCache = null;

    /**
     * Kept so getProxyAccessListOfUserIDs can build the system address book, and so
     * userHasProxyRightsTo can reach the connection.
     */
    private final GWSoapClient sc;


    /**
     * Lazily creates the cache with both boolean options false, so later calls share one instance.
     */
    public FolderCache getFolderCache() throws GWSoapAPIException {
        if (folderCache == null)
            folderCache = new FolderCache(this, false, false);
        return folderCache;
    }


    /**
     * The IEasySoap is taken once here, so every later call uses the one the client held at
     * construction.
     */
    public EasyMailbox(GWSoapClient sc) {
        this.sc = sc;
        this.easySoap = sc.getEasySoap();
    }


    public String getUser() {
        return easySoap.getUser();
    }

    /**
     * gets folder by id
     *
     * @param id folderid
     * @return folder
     * @throws GWSoapAPIException
     */
    public Folder getFolder(String id) throws GWSoapAPIException {
        return easySoap.getFolder(id, null, null, null, null);
    }

    /**
     * gets all folders (without imap and nntp folders)
     *
     * @throws GWSoapAPIException
     */
    public List<Folder> getAllFolders() throws GWSoapAPIException {
        return getAllFolders(false, false);
    }

    /**
     * gets all folders (optionally with imap and newsgroup folders)
     *
     * @param imap load imap folders too?
     * @param nntp load nntp folders too?
     * @throws GWSoapAPIException
     */
    public List<Folder> getAllFolders(boolean imap, boolean nntp) throws GWSoapAPIException {
        // The flags decide whether IMAP and NNTP folders join the list read from the "folders" id.
        return easySoap.getFolderList("folders", null, false, imap, nntp).getFolder();
    }


    /**
     * returns the root folder
     *
     * @return root folder
     * @throws GWSoapAPIException
     */
    public Folder getRootFolder() throws GWSoapAPIException {
        return easySoap.getFolder(null, FolderType.ROOT, null, null, null);
    }

    /**
     * returns the mailbox folder
     *
     * @return mailbox folder
     * @throws GWSoapAPIException
     */
    public Folder getMailBoxFolder() throws GWSoapAPIException {
        return easySoap.getFolder(null, FolderType.MAILBOX, null, null, null);
    }

    /**
     * returns the system trash folder
     *
     * @return trash folder
     * @throws GWSoapAPIException
     */
    public Folder getTrashFolder() throws GWSoapAPIException {
        return easySoap.getFolder(null, FolderType.TRASH, null, null, null);
    }


    public Folder getSystemFolder(FolderType ft) throws GWSoapAPIException {
        return easySoap.getFolder(null, ft, null, null, null);
    }


    public FolderList getFolderChildren(String folderID, boolean imap, boolean nntp) throws GWSoapAPIException {
        return easySoap.getFolderList(folderID, null, false, imap, nntp);
    }

    public static String getFolderType(Folder folder) {
        return getFolderType1(folder);
    }

    /**
     * Tests the folder classes in a fixed order and returns a label for the first match. A
     * SystemFolder gives its folder type's value, or "Unknown" when it has none, and any other
     * folder counts as "PersonalFolder".
     */
    private static String getFolderType1(Folder folder) {
        if (folder instanceof NNTPFolder)
            return "NNTPNewsGroup";
        if (folder instanceof IMAPFolder)
            return "IMAP";
        if (folder instanceof UserContactFolder)
            return "Contacts";
        if (folder instanceof QueryFolder)
            return "Query";
        if (folder instanceof SystemFolder) {
            SystemFolder systemFolder = (SystemFolder) folder;
            String val = systemFolder.getFolderType() == null ? null : systemFolder.getFolderType().value();
            if (val == null)
                return "Unknown";
            return val;
        }

        return "PersonalFolder";
    }

    /**
     * Returns the label's position in folderTypeConstants, or -1 when the label is not in that
     * list.
     */
    protected int getFolderTypeNr(Folder f) {
        return folderTypeConstants.indexOf(getFolderType(f));
    }

    protected int getFolderTypeNr(String folderType) {
        return folderTypeConstants.indexOf(folderType);
    }


    /**
     * gives a List of at most 5000 Items that are filtered with the given filter and have the view setting given by EasyFilter.getMailView()
     *
     * @param filter the filter
     * @return List of items
     * @throws GWSoapAPIException
     */
    public List<Item> getFilteredMails(Filter filter) throws GWSoapAPIException {
        return easySoap.getItems(null, EasyFilter.getMailView(), filter, null, 5000);
    }

    /**
     * returns all mails of the whole mailbox.
     *
     * @return list of items from getview of mailview
     * @throws GWSoapAPIException
     */
    public List<Item> getAllMails() throws GWSoapAPIException {
        return getAllMails(null);
    }

    /**
     * returns all mails in a container.
     *
     * @param container container id or null for account
     * @return list of items with EasyFilter.getMailView()
     * @throws GWSoapAPIException
     */
    public List<Item> getAllMails(String container) throws GWSoapAPIException {
        // Uses the mail-type filter and passes 0 as the last argument, where getFilteredMails
        // passes 5000; a null container asks across the account.
        return easySoap.getItems(container, EasyFilter.getMailView(), EasyFilter.getMailFilter(), null, 0);
    }


    public GWMail getGWMail(String mailID) throws GWSoapAPIException {
        return new GWMail(this, (Mail) easySoap.getItem(mailID, EasyFilter.getMailView()));
    }

    public GWMail getRandomGWMail() throws GWSoapAPIException {
        // Takes the first of at most one mail returned from "folders"; if no mail matches, get(0)
        // throws IndexOutOfBoundsException.
        return new GWMail(this, (Mail) easySoap.getItems("folders", EasyFilter.getMailView(), EasyFilter.getMailFilter(), null, 1).get(0));
    }


    public GWItem getGWItem(String mailID, GWMailBasics parentMail) throws GWSoapAPIException {
        return new GWItem(this, easySoap.getItem(mailID, EasyFilter.getMailView()), parentMail);
    }

    public GWItem getGWItem(String itemid) throws GWSoapAPIException {
        return new GWItem(this, easySoap.getItem(itemid, EasyFilter.getMailView()));
    }

    public GWAttachment getGWAttachment(String msgid, String attid) throws GWSoapAPIException {
        return new GWAttachment(this, getAttachment(msgid, attid), null);
    }

    public GWAttachment getGWAttachment(String attid) throws GWSoapAPIException {
        return new GWAttachment(this, getAttachment(attid), null);
    }


    public AttachmentItemInfo getAttachment(String msgid, String attid) throws GWSoapAPIException {
        // Loads the mail with only the attachments view, which is all the lookup below needs.
        Mail mail = (Mail) easySoap.getItem(msgid, Arrays.asList("attachments"));
        return getAttachment(mail, attid);
    }

    public AttachmentItemInfo getAttachment(String attid) throws GWSoapAPIException {
        String[] idParts = EasyAddressBook.COLON_SEP.split(attid);
        // Attachment ids must have exactly three colon-separated parts, else GWSoapAPIException is
        // thrown; e.g. "a:b:c" looks up message "b:c" with attachment id "a:b:c".
        if (idParts.length != 3) {
            throw new GWSoapAPIException("incorrect attachment id (idParts.length != 3)");
        }

        // the last two colon separated parts of the attachment id form the message id
        return getAttachment(idParts[1] + ":" + idParts[2], attid);
    }


    public AttachmentItemInfo getAttachment(Mail mail, String attid) throws GWSoapAPIException {
        AttachmentItemInfo a = null;
        // A null attachment flag counts as no attachment; without the flag or the attachment list,
        // the method ends in the not-found exception.
        if (mail.isHasAttachment() != null && mail.isHasAttachment() && mail.getAttachments() != null) {
            List<AttachmentItemInfo> ai = mail.getAttachments().getAttachment();
            for (int j = 0; j < ai.size(); j++) {
                // Only the part before the first AT_SEP match is compared, so ids that differ
                // after that separator still match; the first attachment whose leading part equals
                // the wanted one wins.
                String[] findAttId = EasyAddressBook.AT_SEP.split(attid);
                String[] itemAttId = EasyAddressBook.AT_SEP.split(ai.get(j).getId().getValue());
                if (findAttId[0].equals(itemAttId[0])) {
                    a = ai.get(j);
                    break;
                }
            }
        }
        if (a == null)
            throw new GWSoapAPIException("attachment not found: (" + mail.getId() + ", " + attid + ")");
        return a;
    }


    public IEasySoap getEasySoap() {
        return easySoap;
    }

    public String[] getProxyAccessListOfUserIDs() throws GWSoapAPIException {
        // Builds one system address book up front to turn each proxy uuid into a user id.
        EasyAddressBook eab = EasyAddressBook.getEasySystemAddressBook(sc);
        List<AccessRightEntry> proxyAccessList = easySoap.getProxyAccessList();
        List<String> al = new ArrayList<String>();
        for (int i = 0; i < proxyAccessList.size(); i++) {
            AccessRightEntry proxyUser = proxyAccessList.get(i);
            // Skips entries whose display name starts with '<' and which have no email address.
            if (proxyUser.getDisplayName() != null && proxyUser.getDisplayName().startsWith("<") && proxyUser.getEmail() == null)
                continue;
            // Skips entries without mail rights or whose mail read right is explicitly false; a
            // null read right passes.
            if (proxyUser.getMail() == null || Boolean.FALSE.equals(proxyUser.getMail().isRead()))
                continue;
            String userid = "";
            // A 36-character uuid is converted through the address book; otherwise the email's
            // text before its first dot is used, e.g. "abc.def@host" gives "abc". With neither, an
            // empty string is still added.
            if (proxyUser.getUuid() != null && proxyUser.getUuid().length() == 36) {
                // the uuid separator character is replaced by '-'
                logger.info("found uuid: " + proxyUser.getUuid().replace('\u0084' , '-'));
                userid = eab.convertUUIDtoUserID(proxyUser.getUuid().replace('\u0084' , '-'));
            } else if (proxyUser.getEmail() != null) {
                logger.warn("couldn't get uuid from proxyAccessList, trying first part of email: " + proxyUser.getEmail());
                userid = proxyUser.getEmail().split("\\.", 2)[0];
            } else {
                logger.error("proxyUser not identifiable:" + proxyUser.getEmail() + " " + proxyUser.getUuid());
            }
            logger.info("adding userid for proxy access: " + userid);
            al.add(userid);
        }
        // The result keeps the order of the proxy access list, with one id for each entry that was
        // not skipped.
        String[] sa = new String[al.size()];
        al.toArray(sa);
        return sa;
    }

    public List<ProxyUser> getProxyList() throws GWSoapAPIException {
        return easySoap.getProxyList();
    }

    public List<AccessRightEntry> getProxyAccessList() throws GWSoapAPIException {
        return easySoap.getProxyAccessList();
    }

    /**
     * Opens a separate GWSoapClient on the same connection and fetches the proxy access list
     * through it. It returns true only for an entry whose uuid exactly equals targetUUID, and
     * false when the list is null or has no match.
     */
    public boolean userHasProxyRightsTo(String targetUUID) throws GWSoapAPIException {
        GWSoapConnection gwscon = this.easySoap.getGwscon();
        GWSoapClient client = new GWSoapClient(gwscon);
        List<AccessRightEntry> proxyAccessList = client.getEasyMailbox().getProxyAccessList();
        if (proxyAccessList != null) {
            for(int i = 0; i < proxyAccessList.size(); i++) {
                AccessRightEntry accessRightEntry = proxyAccessList.get(i);
                String uuid = accessRightEntry.getUuid();
                if (uuid != null){
                    if(uuid.equals(targetUUID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Drops everything from the first '@' on, e.g. "A@B" becomes "A", and returns ids without '@'
     * unchanged; the id must not be null.
     */
    protected String getRealID(String id) {
        if (id.indexOf('@') >= 0)
            return id.substring(0, id.indexOf('@'));
        return id;
    }

    /**
     * Fills the cache first, then searches names linearly and case-sensitively. With duplicate
     * names the first in HashMap order wins, and null is returned when none match.
     */
    public synchronized String getCategoryID(String name) throws GWSoapAPIException {
        this.getCategoryList();
        Category[] cats = categories.values().toArray(new Category[0]);
        for (int i = 0; i < cats.length; i++) {
            Category cat = cats[i];
            if (cat.getName().equals(name))
                return getRealID(cat.getId());
        }
        return null;
    }

    /**
     * Keys are the shortened ids from getRealID, in no defined order.
     */
    public synchronized String[] getCategoryIDs() throws GWSoapAPIException {
        return this.getCategoryList().keySet().toArray(new String[0]);
    }

    /**
     * Fetches the category list from the server only once per instance; later server-side changes
     * are not seen, apart from what addNewCategory adds here.
     */
    public synchronized Map<String, Category> getCategoryList() throws GWSoapAPIException {
        if (this.categories == null) {
            this.categories = new HashMap<String, Category>();
            List<Category> categoryList = easySoap.getCategoryList();
            for (int i = 0; i < categoryList.size(); i++) {
                Category category = categoryList.get(i);
                String id = category.getId();
                this.categories.put(getRealID(id), category);
            }
        }
        return this.categories;
    }

    public String getCategoryName(String id) throws GWSoapAPIException {
        // Shortens the given id the same way as the map keys, so both full and shortened ids find
        // the category; unknown ids give an empty string.
        Category category = getCategoryList().get(getRealID(id));
        return (category == null ? "" : category.getName());
    }

    public synchronized String[] getCategoryNames() throws GWSoapAPIException {
        // Names come in HashMap iteration order.
        Category[] categoryValues = getCategoryList().values().toArray(new Category[0]);
        String[] names = new String[categoryValues.length];
        for (int i = 0; i < categoryValues.length; i++) {
            names[i] = categoryValues[i].getName();
        }
        return names;
    }


    public void addNewCategory(String name) throws GWSoapAPIException {
        // Creates the category with color 0.
        addNewCategory(name, 0L);
    }

    /**
     * Creates the category only when no category of that name exists. The first id returned by
     * createItem is stored on the object and cached under its shortened id, so later lookups find
     * it without a reload. Being synchronized like the other category methods keeps the check and
     * the add together.
     */
    public synchronized void addNewCategory(String name, long color) throws GWSoapAPIException {
        if (!Service.hasLength(getCategoryID(name))) {
            Category c = new Category();
            c.setName(name);
            c.setType(CategoryType.NORMAL);
            c.setColor(new Long(color));
            List<String> ids = easySoap.createItem(c, null);
            String id = ids.get(0);

            c.setId(id);
            categories.put(getRealID(id), c);
        }
    }


    /**
     * Adds one string custom field with the given name and value to every listed item in a single
     * modifyItems call. All ModifyItem entries share the same ItemChanges object; a null list
     * throws NullPointerException, and an empty list still reaches modifyItems.
     */
    public void markItems(List<String> markerList, String fieldName, String fieldValue) throws GWSoapAPIException {
        if( markerList == null){
            throw new NullPointerException("markerList is null");
        }
        Custom custom = new Custom();
        custom.setField(fieldName);
        custom.setValue(fieldValue);
        custom.setType(CustomType.STRING);

        CustomList customList = new CustomList();
        customList.getCustom().add(custom);

        Mail temp = new Mail();
        temp.setCustoms(customList);

        ItemChanges ic = new ItemChanges();
        ic.setAdd(temp);

        List<ModifyItem> items = new ArrayList<ModifyItem>();
        for( int i = 0; i < markerList.size(); i++ ){
            ModifyItem mi = new ModifyItem();
            mi.setId(markerList.get(i));
            mi.setUpdates(ic);
            items.add(mi);
        }
        getEasySoap().modifyItems(items);
    }


    @Override
    public String toString() {
        // Shows the mailbox by its user name.
        return getUser();
    }

    public String[] searchFolderIDs(String name) throws GWSoapAPIException {
        return getFolderCache().searchFolderIDs(name);
    }

    public Map<String, FolderInfo> getFolderHashMap() throws GWSoapAPIException {
        return getFolderCache().getFolderHashMap();
    }

}
