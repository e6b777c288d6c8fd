/*
 * Stand-in POA: the base of its GroupWisePortType implementation. Every operation that no layer
 * above implements answers METHOD_NOT_SUPPORTED; the shared helpers (session checks, status codes,
 * copies of stored items) live here.
 */
package standin;

import com.novell.groupwise.ws2.*;

import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;
import javax.xml.ws.Holder;

abstract class PoaBase implements GroupWisePortType {
    static final int METHOD_NOT_SUPPORTED = 59916;
    static final int POA_REDIRECT = 59923;
    static final int BAD_LOGIN = 53273;
    static final int INVALID_SESSION = 53505;
    static final int NOT_FOUND = 53510;
    static final int NO_ACCESS = 53530;
    static final int BAD_PARAMETER = 59914;

    private static JAXBContext context;

    final PostOffice po;

    PoaBase(PostOffice po) {
        this.po = po;
    }

    static Status status(int code, String description) {
        Status status = new Status();
        status.setCode(code);
        status.setDescription(description);
        return status;
    }

    static Status notSupported() {
        return status(METHOD_NOT_SUPPORTED, "Method not supported");
    }

    /** Thrown by an operation's body to answer with a non-zero status. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    interface Op {
        void run() throws Refusal;
    }

    /** Runs an operation's body on the locked post office and answers its status. */
    Status run(Op op) {
        synchronized (po) {
            try {
                op.run();
                return new Status();
            } catch (Refusal r) {
                return status(r.code, r.getMessage());
            }
        }
    }

    PostOffice.Session session(String id) throws Refusal {
        PostOffice.Session s = id == null ? null : po.sessions.get(id);
        if (s == null) {
            throw new Refusal(INVALID_SESSION, "Invalid session");
        }
        return s;
    }

    /** The mailbox that the session opened; a trusted application alone has none. */
    PostOffice.Mailbox mailbox(String session) throws Refusal {
        PostOffice.Session s = session(session);
        if (s.owner == null) {
            throw new Refusal(NO_ACCESS, "No mailbox for this session");
        }
        return s.owner.mailbox;
    }

    /** A deep copy of a stored item, so that answers never share state with the store. */
    @SuppressWarnings("unchecked")
    static <T extends Item> T copy(T item) {
        try {
            if (context == null) {
                context = JAXBContext.newInstance(Item.class);
            }
            DOMResult result = new DOMResult();
            context.createMarshaller().marshal(new JAXBElement<Item>(new QName("item"), Item.class, item), result);
            return (T) context.createUnmarshaller().unmarshal(result.getNode(), Item.class).getValue();
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public GetTimestampResponse getTimestamp(String session, Boolean backup, Boolean retention, Boolean noop,
            Boolean lastAccess) {
        GetTimestampResponse response = new GetTimestampResponse();
        response.setStatus(notSupported());
        return response;
    }

    public Status getJunkMailSettings(String session, Holder<SettingsList> settings) {
        return notSupported();
    }

    public Status modifyJunkMailSettings(String session, SettingsList settings) {
        return notSupported();
    }

    public Status getJunkEntries(String session, JunkHandlingListType container, Holder<JunkHandlingList> junk) {
        return notSupported();
    }

    public Status createJunkEntry(String session, JunkEntry entry, Holder<String> id) {
        return notSupported();
    }

    public Status modifyJunkEntry(String session, JunkEntry entry) {
        return notSupported();
    }

    public Status removeJunkEntry(String session, String id) {
        return notSupported();
    }

    public Status getProxyAccessList(String session, Holder<List<AccessRightEntry>> entries) {
        return notSupported();
    }

    public Status getProxyList(String session, Holder<List<ProxyUser>> proxies) {
        return notSupported();
    }

    public Status createProxyAccess(String session, AccessRightEntry entry, Holder<String> id) {
        return notSupported();
    }

    public Status modifyProxyAccess(String session, String id, AccessRightChanges updates) {
        return notSupported();
    }

    public Status removeProxyAccess(String session, String id) {
        return notSupported();
    }

    public Status removeProxyUser(String session, String id) {
        return notSupported();
    }

    public Status getLibraryList(String session, Holder<LibraryList> libraries) {
        return notSupported();
    }

    public Status getLibraryItem(String session, String id, Long version, String library, Holder<Item> item) {
        return notSupported();
    }

    public Status getDocumentTypeList(String session, String library, Holder<DocumentTypeList> items) {
        return notSupported();
    }

    public Status updateVersionStatus(String session, String id, VersionEventType event, SignatureData part, Holder<SignatureData> result) {
        return notSupported();
    }

    public Status createItem(String session, Item item, SharedFolderNotification notification, Holder<List<String>> ids) {
        return notSupported();
    }

    public Status createItems(String session, List<Item> items, Holder<List<String>> ids) {
        return notSupported();
    }

    public Status sendItem(String session, Item item, Holder<List<String>> ids) {
        return notSupported();
    }

    public Status acceptShare(String session, String id, String name, String container, String description, Holder<String> folder) {
        return notSupported();
    }

    public Status addItem(String session, String container, String id) {
        return notSupported();
    }

    public Status addItems(String session, String container, ItemRefList items) {
        return notSupported();
    }

    public Status removeItem(String session, String container, String id) {
        return notSupported();
    }

    public Status removeItems(String session, String container, ItemRefList items) {
        return notSupported();
    }

    public Status moveItem(String session, String id, String from, String container, String name, String parent) {
        return notSupported();
    }

    public Status purge(String session, ItemRefList items) {
        return notSupported();
    }

    public Status purgeDeletedItems(String session) {
        return notSupported();
    }

    public Status modifyItem(String session, String id, SharedFolderNotification notification, ItemChanges updates, Long ignoreVersion, Holder<XMLGregorianCalendar> modified) {
        return notSupported();
    }

    public Status modifyItems(String session, List<ModifyItem> items, Holder<List<XMLGregorianCalendar>> modified) {
        return notSupported();
    }

    public Status stubItem(String session, String id, String archive, Holder<String> result) {
        return notSupported();
    }

    public Status restoreItem(String session, String container, Item item, Holder<String> id) {
        return notSupported();
    }

    public Status retract(String session, ItemRefList items, String comment, Boolean all, Boolean keepCopy, RetractType type) {
        return notSupported();
    }

    public Status markPrivate(String session, ItemRefList items) {
        return notSupported();
    }

    public Status markUnPrivate(String session, ItemRefList items) {
        return notSupported();
    }

    public Status markRead(String session, ItemRefList items) {
        return notSupported();
    }

    public Status markUnRead(String session, ItemRefList items) {
        return notSupported();
    }

    public Status reply(String session, String id, List<String> view, Holder<Item> item) {
        return notSupported();
    }

    public Status forward(String session, String id, List<String> view, boolean embed, Holder<Item> item) {
        return notSupported();
    }

    public Status getCategoryList(String session, Holder<List<Category>> categories) {
        return notSupported();
    }

    public Status getAddressBookList(String session, Holder<List<AddressBook>> books) {
        return notSupported();
    }

    public Status getCustomList(String session, Holder<CustomList> customs) {
        return notSupported();
    }

    public Status removeCustomDefinition(String session, CustomList customs, boolean checkRef, boolean deleteLastInFolder) {
        return notSupported();
    }

    public Status getFolder(String session, String id, FolderType folderType, List<MessageType> types, List<ItemSource> sources, List<String> view, Holder<Folder> folder) {
        return notSupported();
    }

    public Status getFolderList(String session, String parent, List<String> view, boolean recurse, boolean imap, boolean nntp, Holder<FolderList> folders) {
        return notSupported();
    }

    public Status getQuickMessages(String session, XMLGregorianCalendar startDate, String container, List<MessageType> types, List<ItemSource> sources, List<String> view, int count, Holder<XMLGregorianCalendar> newStartDate, Holder<List<Item>> items) {
        return notSupported();
    }

    public Status getRuleList(String session, Holder<RuleList> rules) {
        return notSupported();
    }

    public Status executeRule(String session, String id) {
        return notSupported();
    }

    public Status addMembers(String session, String group, GroupMemberList members) {
        return notSupported();
    }

    public Status removeMembers(String session, String group, GroupMemberList members) {
        return notSupported();
    }

    public Status getUserList(String session, String container, String name, Holder<List<UserInfo>> users) {
        return notSupported();
    }

    public Status modifyPassword(String session, String oldPassword, String newPassword) {
        return notSupported();
    }

    public Status getSettings(String session, String id, Holder<Settings> settings) {
        return notSupported();
    }

    public Status modifySettings(String session, SettingsList settings) {
        return notSupported();
    }

    public Status getDeltaInfo(String session, String container, Holder<DeltaInfo> deltaInfo) {
        return notSupported();
    }

    public Status getDeltas(String session, String container, List<String> view, DeltaInfo deltaInfo, Holder<Items> items) {
        return notSupported();
    }

    public Status getTimezoneList(String session, Holder<TimezoneList> timezones) {
        return notSupported();
    }

    public Status accept(String session, ItemRefList items, String comment, AcceptLevel acceptLevel, Long recurrenceAllInstances) {
        return notSupported();
    }

    public Status acceptRequest(String session, AcceptLevel acceptLevel, String comment, ItemRefList items, Long freeBusyRecalc) {
        return notSupported();
    }

    public Status decline(String session, ItemRefList items, String comment, Long recurrenceAllInstances) {
        return notSupported();
    }

    public Status unaccept(String session, ItemRefList items) {
        return notSupported();
    }

    public Status complete(String session, ItemRefList items) {
        return notSupported();
    }

    public Status uncomplete(String session, ItemRefList items) {
        return notSupported();
    }

    public Status delegate(String session, String id, String resource, String comment, Distribution distribution, Long recurrenceAllInstances) {
        return notSupported();
    }

    public Status startFreeBusySession(String session, FreeBusyUserList users, XMLGregorianCalendar startDate, XMLGregorianCalendar endDate, Holder<Integer> handle) {
        return notSupported();
    }

    public Status getFreeBusy(String session, String handle, Holder<FreeBusyStats> stats) {
        return notSupported();
    }

    public Status closeFreeBusySession(String session, int handle) {
        return notSupported();
    }

    public Status createCursor(String session, String container, List<String> view, Filter filter, Holder<Integer> cursor) {
        return notSupported();
    }

    public Status readCursor(String session, String container, int cursor, boolean forward, CursorSeek position, Integer count, Holder<ItemList> items) {
        return notSupported();
    }

    public Status positionCursor(String session, String container, int cursor, CursorSeek seek, int offset) {
        return notSupported();
    }

    public Status destroyCursor(String session, String container, int cursor) {
        return notSupported();
    }

    public Status getItem(String session, String id, List<String> view, Holder<Item> item) {
        return notSupported();
    }

    public Status getItems(String session, String container, List<String> view, Filter filter, ItemRefList items, int count, Holder<Items> result) {
        return notSupported();
    }

    public Status setTimestamp(String session, XMLGregorianCalendar backup, XMLGregorianCalendar retention, XMLGregorianCalendar lastAccess) {
        return notSupported();
    }

    public Status getAccountList(String session, Holder<ItemList> accounts) {
        return notSupported();
    }

    public Status getDiskSpaceUsage(String session, Holder<DiskSpaceUsage> usage) {
        return notSupported();
    }

    public Status getSignatures(String session, Boolean global, Holder<Signatures> signatures) {
        return notSupported();
    }

    public Status createSignature(String session, Signature signature, Holder<String> id) {
        return notSupported();
    }

    public Status modifySignatures(String session, Signatures signatures) {
        return notSupported();
    }

    public Status removeSignature(String session, String id, Boolean all, Boolean global) {
        return notSupported();
    }

    public Status resolve(String session, RecipientList recipients, Holder<RecipientList> resolved) {
        return notSupported();
    }

    public Status getString(String session, long id, String language, Holder<String> string) {
        return notSupported();
    }

    public Status getAttachment(String session, String id, long offset, int length, Holder<MessagePart> part) {
        return notSupported();
    }
}
