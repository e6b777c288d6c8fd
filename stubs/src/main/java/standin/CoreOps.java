/*
 * Stand-in POA: log-in and log-out, folders, creating, sending and reading items, cursors,
 * attachments and the address book list, on the in-memory post office.
 */
package standin;

import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.AddressBook;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Authentication;
import com.novell.groupwise.ws2.CalendarItem;
import com.novell.groupwise.ws2.Category;
import com.novell.groupwise.ws2.ContainerItem;
import com.novell.groupwise.ws2.ContainerRef;
import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderList;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.From;
import com.novell.groupwise.ws2.Host;
import com.novell.groupwise.ws2.IMAPFolder;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemList;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.ItemRefList;
import com.novell.groupwise.ws2.ItemSource;
import com.novell.groupwise.ws2.ItemStatus;
import com.novell.groupwise.ws2.Items;
import com.novell.groupwise.ws2.LoginResponse;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.MessageType;
import com.novell.groupwise.ws2.NNTPFolder;
import com.novell.groupwise.ws2.QueryFolder;
import com.novell.groupwise.ws2.Recipient;
import com.novell.groupwise.ws2.RecipientStatus;
import com.novell.groupwise.ws2.SendOptions;
import com.novell.groupwise.ws2.SharedFolder;
import com.novell.groupwise.ws2.SharedFolderNotification;
import com.novell.groupwise.ws2.SharedNotification;
import com.novell.groupwise.ws2.Status;
import com.novell.groupwise.ws2.StatusTracking;
import com.novell.groupwise.ws2.StatusTrackingOptions;
import com.novell.groupwise.ws2.SystemFolder;
import com.novell.groupwise.ws2.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

/**
 * Handles each GroupWise web-service call inside run. It first resolves the caller's session or
 * mailbox, then reads or changes the PostOffice's users, mailboxes, folders and items in place.
 * Delivery, share notices and opened marks are written straight into the other users' mailboxes,
 * and the shares map links notices and accepted folders to the sharer's folder.
 */
abstract class CoreOps extends PoaBase {
    /** Bodies longer than this are answered by id and length, to be read in chunks. */
    static final int INLINE_BODY = 16384;

    /** A share notification's or an accepted shared folder's id to the sharer's user id and folder id. */
    final Map<String, String[]> shares = new HashMap<String, String[]>();

    CoreOps(PostOffice po) {
        super(po);
    }

    static XMLGregorianCalendar now() {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether grantee may open owner's mailbox as a proxy; the proxy layer answers this. */
    boolean mayProxy(PostOffice.User owner, PostOffice.User grantee) {
        return false;
    }

    public LoginResponse login(Authentication auth, String language, BigDecimal version) {
        LoginResponse response = new LoginResponse();
        response.setStatus(run(() -> {
            String name = auth.getUsername();
            String poa = name == null ? null : po.remote.get(name.toLowerCase());
            if (poa != null) {
                Host host = new Host();
                host.setIpAddress(poa.substring(0, poa.lastIndexOf(':')));
                host.setPort(Integer.parseInt(poa.substring(poa.lastIndexOf(':') + 1)));
                host.setSsl(Boolean.parseBoolean(po.props.getProperty("remote." + name + ".ssl", "false")));
                response.getRedirectToHost().add(host);
                throw new Refusal(POA_REDIRECT, "User lives on another post office");
            }
            PostOffice.User login = po.user(name);
            if (auth.getApplication() != null) {
                if (!auth.getApplication().equals(po.props.getProperty("trustedapp.name"))
                        || !String.valueOf(auth.getKey()).equals(po.props.getProperty("trustedapp.key"))) {
                    throw new Refusal(BAD_LOGIN, "Invalid trusted application");
                }
                if (name != null && login == null) {
                    throw new Refusal(BAD_LOGIN, "Unknown user");
                }
            } else if (login == null || login.password == null || !login.password.equals(auth.getPassword())) {
                throw new Refusal(BAD_LOGIN, "Invalid user name or password");
            }
            PostOffice.User owner = login;
            if (auth.getProxy() != null) {
                owner = po.user(auth.getProxy());
                if (owner == null || login == null || !mayProxy(owner, login)) {
                    throw new Refusal(NO_ACCESS, "No proxy access");
                }
            }
            PostOffice.Session s = po.newSession(login, owner);
            response.setSession(s.id);
            if (owner != null) {
                response.setUserinfo(po.info(owner));
            }
            // The version and build come from properties with fixed defaults, whereas a real post
            // office agent reports the version and build it actually runs.
            response.setGwVersion(po.props.getProperty("version", "8.0.2"));
            response.setBuild(po.props.getProperty("build", "96700"));
            for (String cap : po.props.getProperty("capabilities", "").split(",")) {
                if (cap.trim().length() > 0) {
                    response.getCapability().add(Integer.valueOf(cap.trim()));
                }
            }
        }));
        return response;
    }

    public Status logout(String session) {
        return run(() -> po.sessions.remove(session(session).id));
    }

    /**
     * The container argument is ignored in this stub, so every user of the post office is searched
     * by id or name.
     */
    public Status getUserList(String session, String container, String name, Holder<List<UserInfo>> users) {
        return run(() -> {
            session(session);
            users.value = new ArrayList<UserInfo>();
            for (PostOffice.User u : po.users.values()) {
                if (name == null || u.id.toLowerCase().contains(name.toLowerCase())
                        || u.name.toLowerCase().contains(name.toLowerCase())) {
                    users.value.add(po.info(u));
                }
            }
        });
    }

    /**
     * Only the one system address book is answered in this stub, unlike GroupWise, which also
     * lists the user's personal address books.
     */
    public Status getAddressBookList(String session, Holder<List<AddressBook>> books) {
        return run(() -> {
            session(session);
            AddressBook book = new AddressBook();
            book.setId(PostOffice.BOOK_ID);
            book.setName("GroupWise System Address Book");
            books.value = new ArrayList<AddressBook>(Arrays.asList(book));
        });
    }

    // ------------------------------------------------------------------ folders

    Folder folder(PostOffice.Mailbox mb, String id) throws Refusal {
        Folder f = id == null ? null : mb.folders.get(id);
        if (f == null) {
            throw new Refusal(NOT_FOUND, "No such folder: " + id);
        }
        return f;
    }

    /**
     * The types, sources and view arguments are ignored in this stub, so the whole folder is
     * copied back; GroupWise uses view to choose which fields it returns.
     */
    public Status getFolder(String session, String id, FolderType folderType, List<MessageType> types,
            List<ItemSource> sources, List<String> view, Holder<Folder> folder) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            Folder f = id != null ? folder(mb, id) : mb.folder(folderType);
            if (f == null) {
                throw new Refusal(NOT_FOUND, "No folder of type " + folderType);
            }
            folder.value = copy(f);
        });
    }

    /**
     * The view argument is ignored here as well, so each listed folder is copied whole rather than
     * cut down to the requested fields.
     */
    public Status getFolderList(String session, String parent, List<String> view, boolean recurse, boolean imap,
            boolean nntp, Holder<FolderList> folders) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            folders.value = new FolderList();
            if ("folders".equals(parent)) {
                for (Folder f : mb.folders.values()) {
                    if (listed(f, imap, nntp)) {
                        folders.value.getFolder().add(copy(f));
                    }
                }
            } else {
                addChildren(mb, folder(mb, parent).getId(), recurse, imap, nntp, folders.value);
            }
        });
    }

    private void addChildren(PostOffice.Mailbox mb, String parent, boolean recurse, boolean imap, boolean nntp,
            FolderList list) {
        for (Folder f : mb.folders.values()) {
            if (parent.equals(f.getParent()) && listed(f, imap, nntp)) {
                list.getFolder().add(copy(f));
                if (recurse) {
                    addChildren(mb, f.getId(), true, imap, nntp, list);
                }
            }
        }
    }

    /** IMAP and NNTP folders are listed only when the caller asks for them. */
    private static boolean listed(Folder f, boolean imap, boolean nntp) {
        return (imap || !(f instanceof IMAPFolder)) && (nntp || !(f instanceof NNTPFolder));
    }

    // ------------------------------------------------------------------ storing items

    public Status createItem(String session, Item item, SharedFolderNotification notification,
            Holder<List<String>> ids) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            ids.value = new ArrayList<String>();
            ids.value.add(create(mb, item));
            if (item instanceof SharedFolder) {
                for (AccessRightEntry e : ((SharedFolder) item).getAcl()) {
                    share(mb, ids.value.get(0), e, notification);
                }
            }
        });
    }

    /** Puts a SharedNotification of the mailbox's folder into the Mailbox of the user that the entry names. */
    void share(PostOffice.Mailbox mb, String folder, AccessRightEntry e, SharedFolderNotification n) throws Refusal {
        PostOffice.User u = po.user(e.getUuid() != null ? e.getUuid() : e.getEmail());
        if (u == null) {
            throw new Refusal(NOT_FOUND, "No such user: " + e.getEmail());
        }
        if (u.mailbox == null) {
            u.mailbox = new PostOffice.Mailbox(po, u);
        }
        SharedNotification note = new SharedNotification();
        note.setSubject(n != null && n.getSubject() != null ? n.getSubject() : mb.folders.get(folder).getName());
        note.setSource(ItemSource.RECEIVED);
        note.setDistribution(new Distribution());
        note.getDistribution().setFrom(from(mb.owner));
        shares.put(store(mb, u.mailbox, note, null), new String[] { mb.owner.id, folder });
    }

    static From from(PostOffice.User u) {
        From from = new From();
        from.setDisplayName(u.name);
        from.setEmail(u.email);
        from.setUuid(u.uuid);
        return from;
    }

    /** Makes a SharedFolder, shared to the mailbox's owner, of the folder that a share notification tells of. */
    public Status acceptShare(String session, String id, String name, String container, String description,
            Holder<String> folder) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            String[] share = find(mb, id) instanceof SharedNotification ? shares.get(id) : null;
            if (share == null) {
                throw new Refusal(NOT_FOUND, "No share notification: " + id);
            }
            SharedFolder f = new SharedFolder();
            f.setName(name != null ? name : po.user(share[0]).mailbox.folders.get(share[1]).getName());
            f.setParent(container);
            folder.value = create(mb, f);
            ((SharedFolder) mb.folders.get(folder.value)).setIsSharedToMe(true);
            shares.put(folder.value, share);
        });
    }

    public Status createItems(String session, List<Item> items, Holder<List<String>> ids) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            ids.value = new ArrayList<String>();
            for (Item item : items) {
                ids.value.add(create(mb, item));
            }
        });
    }

    /** Stores a new folder, category or item in the mailbox and answers its id. */
    String create(PostOffice.Mailbox mb, Item item) throws Refusal {
        if (item instanceof Folder) {
            Folder f = item instanceof SharedFolder ? new SharedFolder() : item instanceof IMAPFolder ? new IMAPFolder()
                    : item instanceof NNTPFolder ? new NNTPFolder() : item instanceof QueryFolder ? new QueryFolder()
                    : new Folder();
            f.setId(po.newId());
            f.setName(item.getName());
            f.setParent(folder(mb, ((Folder) item).getParent() != null ? ((Folder) item).getParent()
                    : mb.folder(FolderType.CABINET).getId()).getId());
            mb.folders.put(f.getId(), f);
            return f.getId();
        }
        if (item instanceof Category) {
            item.setId(po.newId());
            mb.categories.put(item.getId(), (Category) item);
            return item.getId();
        }
        if (!(item instanceof ContainerItem)) {
            throw new Refusal(BAD_PARAMETER, "Cannot create a " + item.getClass().getSimpleName());
        }
        ContainerItem ci = (ContainerItem) item;
        String container = ci.getContainer().isEmpty() ? null : ci.getContainer().get(0).getValue();
        if (item instanceof Mail && ((Mail) item).getSource() == null) {
            ((Mail) item).setSource(ItemSource.PERSONAL);
        }
        return store(mb, mb, ci, container == null ? null : folder(mb, container).getId());
    }

    /**
     * Stores the item in mb under a new id, in the given folder or the type's default one (Calendar
     * for calendar items, else Mailbox); an attached item of the sender's mailbox is copied along.
     */
    String store(PostOffice.Mailbox from, PostOffice.Mailbox mb, ContainerItem item, String container)
            throws Refusal {
        item.setId(po.newId());
        item.getContainer().clear();
        ContainerRef ref = new ContainerRef();
        ref.setValue(container != null ? container
                : mb.folder(item instanceof CalendarItem ? FolderType.CALENDAR : FolderType.MAILBOX).getId());
        item.getContainer().add(ref);
        if (item.getCreated() == null) {
            item.setCreated(now());
        }
        item.setModified(now());
        if (item instanceof Mail) {
            Mail mail = (Mail) item;
            if (mail.getDelivered() == null) {
                mail.setDelivered(now());
            }
            if (mail.getMessageId() == null) {
                mail.setMessageId(UUID.randomUUID() + "@" + po.name.toLowerCase());
            }
            if (mail.getStatus() == null) {
                mail.setStatus(new ItemStatus());
            }
            int size = 0;
            if (mail.getMessage() != null) {
                for (MessagePart part : mail.getMessage().getPart()) {
                    part.setId(po.newAttachmentId(item.getId()));
                    part.setLength(part.getValue() == null ? 0 : part.getValue().length);
                    size += part.getLength();
                }
            }
            if (mail.getAttachments() != null) {
                for (AttachmentItemInfo a : mail.getAttachments().getAttachment()) {
                    if (Boolean.TRUE.equals(a.getId() == null ? null : a.getId().isItemReference())) {
                        Item attached = find(from, a.getId().getValue());
                        ContainerItem embedded = (ContainerItem) copy(attached);
                        a.getId().setValue(store(from, mb, embedded, null));
                        embedded.getContainer().clear();
                    } else {
                        if (a.getId() == null) {
                            a.setId(new com.novell.groupwise.ws2.AttachmentID());
                        }
                        a.getId().setValue(po.newAttachmentId(item.getId()));
                        a.setSize(a.getData() == null ? 0L : a.getData().length);
                        size += a.getSize();
                    }
                }
                mail.setHasAttachment(!mail.getAttachments().getAttachment().isEmpty());
            }
            mail.setSize(size);
        }
        mb.items.put(item.getId(), item);
        return item.getId();
    }

    public Status sendItem(String session, Item item, Holder<List<String>> ids) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            if (!(item instanceof Mail)) {
                throw new Refusal(BAD_PARAMETER, "Only mail items can be sent");
            }
            Mail mail = (Mail) item;
            if (mail.getDistribution() == null) {
                mail.setDistribution(new Distribution());
            }
            Distribution d = mail.getDistribution();
            d.setFrom(from(mb.owner));
            if (d.getSendoptions() == null) {
                d.setSendoptions(new SendOptions());
            }
            if (d.getSendoptions().getStatusTracking() == null) {
                StatusTracking tracking = new StatusTracking();
                tracking.setValue(StatusTrackingOptions.DELIVERED_AND_OPENED);
                tracking.setAutoDelete(false);
                d.getSendoptions().setStatusTracking(tracking);
            }
            mail.setMessageId(UUID.randomUUID() + "@" + po.name.toLowerCase());
            mail.setDelivered(now());
            List<Recipient> recipients = d.getRecipients() == null ? new ArrayList<Recipient>()
                    : d.getRecipients().getRecipient();
            StringBuilder[] lines = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
            for (Recipient r : recipients) {
                PostOffice.User u = po.user(r.getEmail() != null ? r.getEmail() : r.getDisplayName());
                if (u != null) {
                    r.setEmail(u.email);
                    r.setDisplayName(u.name);
                    r.setUuid(u.uuid);
                }
                int type = r.getDistType() == null ? 0 : r.getDistType().ordinal();
                lines[type].append(lines[type].length() > 0 ? "; " : "").append(r.getDisplayName());
            }
            if (d.getTo() == null) {
                d.setTo(lines[0].toString());
                d.setCc(lines[1].toString());
                d.setBc(lines[2].toString());
            }
            for (Recipient r : recipients) {
                PostOffice.User u = po.user(r.getUuid());
                RecipientStatus rs = new RecipientStatus();
                if (u == null) {
                    rs.setUndeliverable(now());
                } else {
                    if (u.mailbox == null) {
                        u.mailbox = new PostOffice.Mailbox(po, u);
                    }
                    Mail copy = copy(mail);
                    copy.setSource(ItemSource.RECEIVED);
                    copy.setStatus(new ItemStatus());
                    store(mb, u.mailbox, copy, null);
                    rs.setDelivered(now());
                }
                r.setRecipientStatus(rs);
            }
            mail.setSource(ItemSource.SENT);
            ids.value = new ArrayList<String>();
            ids.value.add(store(mb, mb, mail, null));
        });
    }

    // ------------------------------------------------------------------ reading items

    /** An item, folder or category of the mailbox, or an entry of the system address book. */
    Item find(PostOffice.Mailbox mb, String id) throws Refusal {
        Item item = id == null ? null : item(mb, id);
        if (item == null && id != null) {
            item = mb.folders.containsKey(id) ? mb.folders.get(id) : mb.categories.get(id);
        }
        if (item == null) {
            throw new Refusal(NOT_FOUND, "No such item: " + id);
        }
        return item;
    }

    /** An item of the mailbox or of a folder shared with it, or an address book entry; null when none. */
    Item item(PostOffice.Mailbox mb, String id) {
        Item item = mb.items.containsKey(id) ? mb.items.get(id) : po.book.get(id);
        for (String folder : mb.folders.keySet()) {
            String[] share = item == null ? shares.get(folder) : null;
            PostOffice.Mailbox owner = share == null ? null : po.user(share[0]).mailbox;
            if (owner != null && owner.items.containsKey(id)
                    && inFolder(owner.items.get(id), owner.folders.get(share[1]))) {
                item = owner.items.get(id);
            }
        }
        return item;
    }

    /** The copy that an answer carries: no attachment data, and a long body by id and length only. */
    static Item out(Item item) {
        Item copy = copy(item);
        if (copy instanceof Mail) {
            Mail mail = (Mail) copy;
            if (mail.getAttachments() != null) {
                for (AttachmentItemInfo a : mail.getAttachments().getAttachment()) {
                    a.setData(null);
                }
            }
            if (mail.getMessage() != null) {
                for (MessagePart part : mail.getMessage().getPart()) {
                    if (part.getLength() > INLINE_BODY) {
                        part.setValue(null);
                    } else {
                        part.setId(null);
                    }
                }
            }
        }
        return copy;
    }

    /** Marks a received item opened and read, and tells the sender's copy that it was opened. */
    void opened(PostOffice.Mailbox mb, Item item) {
        if (!(item instanceof Mail) || ((Mail) item).getSource() != ItemSource.RECEIVED) {
            return;
        }
        Mail mail = (Mail) item;
        if (Boolean.TRUE.equals(mail.getStatus().isOpened())) {
            return;
        }
        mail.getStatus().setOpened(true);
        mail.getStatus().setRead(true);
        for (Recipient r : sendersView(mb, mail)) {
            r.getRecipientStatus().setOpened(now());
        }
    }

    /** The entries for mb's owner among the recipients of the sender's copies of a received item. */
    List<Recipient> sendersView(PostOffice.Mailbox mb, Mail mail) {
        List<Recipient> result = new ArrayList<Recipient>();
        From from = mail.getDistribution() == null ? null : mail.getDistribution().getFrom();
        PostOffice.User sender = from == null ? null : po.user(from.getUuid());
        if (mail.getSource() != ItemSource.RECEIVED || sender == null || sender.mailbox == null) {
            return result;
        }
        for (Item item : sender.mailbox.items.values()) {
            Mail sent = item instanceof Mail ? (Mail) item : null;
            if (sent != null && sent.getSource() == ItemSource.SENT && mail.getMessageId().equals(sent.getMessageId())
                    && sent.getDistribution().getRecipients() != null) {
                for (Recipient r : sent.getDistribution().getRecipients().getRecipient()) {
                    if (mb.owner.uuid.equals(r.getUuid())) {
                        if (r.getRecipientStatus() == null) {
                            r.setRecipientStatus(new RecipientStatus());
                        }
                        result.add(r);
                    }
                }
            }
        }
        return result;
    }

    public Status getItem(String session, String id, List<String> view, Holder<Item> item) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            Item found = find(mb, id);
            if (view == null || !view.contains("peek")) {
                opened(mb, found);
            }
            item.value = out(found);
        });
    }

    static boolean deleted(Mail mail) {
        return Boolean.TRUE.equals(mail.getStatus().isDeleted());
    }

    /** Whether an item shows in a folder: an embedded item in none, Trash the deleted, SentItems the sent ones. */
    static boolean inFolder(Item item, Folder folder) {
        if (!(item instanceof ContainerItem) || ((ContainerItem) item).getContainer().isEmpty()) {
            return false;
        }
        boolean deleted = item instanceof Mail && deleted((Mail) item);
        FolderType type = folder instanceof SystemFolder ? ((SystemFolder) folder).getFolderType() : null;
        if (type == FolderType.TRASH) {
            return deleted;
        }
        if (type == FolderType.SENT_ITEMS && item instanceof Mail && ((Mail) item).getSource() == ItemSource.SENT) {
            return !deleted;
        }
        for (ContainerRef ref : ((ContainerItem) item).getContainer()) {
            if (folder.getId().equals(ref.getValue())) {
                return !deleted;
            }
        }
        return false;
    }

    /** The items of a container (null or "folders": the whole mailbox) that match the filter. */
    List<Item> select(PostOffice.Mailbox mb, String container, Filter filter) throws Refusal {
        List<Item> candidates = new ArrayList<Item>();
        if (PostOffice.BOOK_ID.equals(container)) {
            candidates.addAll(po.book.values());
        } else if (container == null || "folders".equals(container)) {
            for (Item item : mb.items.values()) {
                if (!((ContainerItem) item).getContainer().isEmpty()
                        && !(item instanceof Mail && deleted((Mail) item))) {
                    candidates.add(item);
                }
            }
        } else {
            Folder folder = folder(mb, container);
            String[] share = shares.get(folder.getId());
            if (share != null) {
                mb = po.user(share[0]).mailbox;
                folder = mb.folders.get(share[1]);
            }
            for (Item item : mb.items.values()) {
                if (inFolder(item, folder)) {
                    candidates.add(item);
                }
            }
        }
        List<Item> result = new ArrayList<Item>();
        for (Item item : candidates) {
            if (Filters.matches(filter, item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The view argument is ignored in this stub apart from what out strips, so the full item comes
     * back rather than only the fields a GroupWise view names.
     */
    public Status getItems(String session, String container, List<String> view, Filter filter, ItemRefList items,
            int count, Holder<Items> result) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            List<Item> selected = new ArrayList<Item>();
            if (items != null) {
                for (ItemRef ref : items.getItem()) {
                    selected.add(find(mb, ref.getValue()));
                }
            } else {
                selected = select(mb, container, filter);
            }
            result.value = new Items();
            for (Item item : selected) {
                if (count > 0 && result.value.getItem().size() >= count) {
                    break;
                }
                result.value.getItem().add(out(item));
            }
        });
    }

    // ------------------------------------------------------------------ cursors

    PostOffice.Cursor cursor(String session, int cursor) throws Refusal {
        PostOffice.Cursor c = session(session).cursors.get(cursor);
        if (c == null) {
            throw new Refusal(NOT_FOUND, "No such cursor: " + cursor);
        }
        return c;
    }

    public Status createCursor(String session, String container, List<String> view, Filter filter,
            Holder<Integer> cursor) {
        return run(() -> {
            PostOffice.Session s = session(session);
            PostOffice.Cursor c = new PostOffice.Cursor();
            c.ids = new ArrayList<String>();
            for (Item item : select(mailbox(session), container, filter)) {
                c.ids.add(item.getId());
            }
            cursor.value = s.nextCursor++;
            s.cursors.put(cursor.value, c);
        });
    }

    /**
     * The container argument is ignored in this stub. Reading goes only through the id list the
     * cursor stored when it was created.
     */
    public Status readCursor(String session, String container, int cursor, boolean forward, CursorSeek position,
            Integer count, Holder<ItemList> items) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            PostOffice.Cursor c = cursor(session, cursor);
            if (position == CursorSeek.START) {
                c.position = 0;
            } else if (position == CursorSeek.END) {
                c.position = c.ids.size();
            }
            int n = count == null || count <= 0 ? c.ids.size() : count;
            int from = forward ? c.position : Math.max(0, c.position - n);
            int to = forward ? Math.min(c.ids.size(), c.position + n) : c.position;
            items.value = new ItemList();
            for (String id : c.ids.subList(from, to)) {
                Item item = item(mb, id);
                if (item != null) {
                    items.value.getItem().add(out(item));
                }
            }
            c.position = forward ? to : from;
        });
    }

    public Status positionCursor(String session, String container, int cursor, CursorSeek seek, int offset) {
        return run(() -> {
            PostOffice.Cursor c = cursor(session, cursor);
            int base = seek == CursorSeek.START ? 0 : seek == CursorSeek.END ? c.ids.size() : c.position;
            c.position = Math.max(0, Math.min(c.ids.size(), base + offset));
        });
    }

    public Status destroyCursor(String session, String container, int cursor) {
        return run(() -> {
            cursor(session, cursor);
            session(session).cursors.remove(cursor);
        });
    }

    // ------------------------------------------------------------------ attachments

    /** The bytes of an attachment or long body, by its id "<n>@45:<item id>". */
    byte[] data(PostOffice.Mailbox mb, String id) throws Refusal {
        int at = id == null ? -1 : id.indexOf("@45:");
        Item item = at < 0 ? null : mb.items.get(id.substring(at + 4));
        if (item instanceof Mail) {
            Mail mail = (Mail) item;
            if (mail.getAttachments() != null) {
                for (AttachmentItemInfo a : mail.getAttachments().getAttachment()) {
                    if (id.equals(a.getId().getValue())) {
                        return a.getData() == null ? new byte[0] : a.getData();
                    }
                }
            }
            if (mail.getMessage() != null) {
                for (MessagePart part : mail.getMessage().getPart()) {
                    if (id.equals(part.getId())) {
                        return part.getValue();
                    }
                }
            }
        }
        throw new Refusal(NOT_FOUND, "No such attachment: " + id);
    }

    public Status getAttachment(String session, String id, long offset, int length, Holder<MessagePart> part) {
        return run(() -> {
            byte[] data = data(mailbox(session), id);
            int from = (int) Math.min(offset, data.length);
            int to = length < 0 ? data.length : (int) Math.min(data.length, from + (long) length);
            part.value = new MessagePart();
            part.value.setId(id);
            part.value.setValue(Arrays.copyOfRange(data, from, to));
            part.value.setOffset(to);
            part.value.setLength(data.length);
        });
    }
}
