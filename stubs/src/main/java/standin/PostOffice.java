/*
 * Stand-in POA: the in-memory post office that StandinPoa serves, since no real GroupWise POA can
 * be had here. It holds the users, resources, groups, trusted application and remote users that
 * its properties file names, the system address book, the sessions, and each user's mailbox.
 */
package standin;

import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Category;
import com.novell.groupwise.ws2.Contact;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.Group;
import com.novell.groupwise.ws2.GroupMember;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.RecipientType;
import com.novell.groupwise.ws2.Resource;
import com.novell.groupwise.ws2.SystemFolder;
import com.novell.groupwise.ws2.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class PostOffice {
    public static final String BOOK_ID = "GroupWiseSystemAddressBook@52";

    final Properties props;
    final String domain;
    final String name;
    /** Users and resources by lower-case user id. */
    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Users that live on another POA: lower-case user id to "host:port". */
    final Map<String, String> remote = new HashMap<String, String>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    /** The system address book's entries by id. */
    final Map<String, AddressBookItem> book = new LinkedHashMap<String, AddressBookItem>();
    private long counter = 100;

    public PostOffice(Properties props) {
        this.props = props;
        domain = props.getProperty("domain", "DOM");
        name = props.getProperty("postoffice", "PO");
        for (String id : list("users")) {
            User u = addUser(id, "user", RecipientType.USER);
            Contact c = new Contact();
            String[] names = u.name.split(" ", 2);
            c.setFirstName(names[0]);
            c.setLastName(names.length > 1 ? names[1] : "");
            addEntry(u, c, 56);
        }
        for (String id : list("resources")) {
            User r = addUser(id, "resource", RecipientType.RESOURCE);
            Resource res = new Resource();
            User owner = user(props.getProperty("resource." + id + ".owner"));
            if (owner != null) {
                ItemRef ref = new ItemRef();
                ref.setValue(owner.id);
                ref.setUid(owner.uuid);
                res.setOwner(ref);
            }
            addEntry(r, res, 55);
        }
        for (String id : list("groups")) {
            User g = new User(id, "group", RecipientType.GROUP);
            Group group = new Group();
            group.setMembers(new com.novell.groupwise.ws2.GroupMemberList());
            for (String member : props.getProperty("group." + id + ".members", "").split(",")) {
                User m = user(member.trim());
                if (m != null) {
                    group.getMembers().getMember().add(member(m));
                }
            }
            addEntry(g, group, 58);
        }
        for (String id : list("remote")) {
            remote.put(id.toLowerCase(), props.getProperty("remote." + id + ".poa"));
        }
    }

    List<String> list(String key) {
        List<String> l = new ArrayList<String>();
        for (String s : props.getProperty(key, "").split(",")) {
            if (s.trim().length() > 0) {
                l.add(s.trim());
            }
        }
        return l;
    }

    private User addUser(String id, String kind, RecipientType type) {
        User u = new User(id, kind, type);
        u.password = props.getProperty(kind + "." + id + ".password");
        users.put(id.toLowerCase(), u);
        return u;
    }

    private void addEntry(User u, AddressBookItem entry, int typeNr) {
        entry.setId(u.uuid + "@" + typeNr + ":" + BOOK_ID);
        entry.setName(u.name);
        entry.setDisplayName(u.name);
        entry.setUserid(u.id);
        entry.setEmail(u.email);
        entry.setUuid(u.uuid);
        entry.setPostOffice(name);
        entry.setDomain(domain);
        book.put(entry.getId(), entry);
    }

    static GroupMember member(User m) {
        GroupMember gm = new GroupMember();
        gm.setId(m.uuid + "@56:" + BOOK_ID);
        gm.setEmail(m.email);
        gm.setDisplayName(m.name);
        return gm;
    }

    /** A user or resource by user id, email or display name, ignoring case; null when unknown. */
    User user(String key) {
        if (key == null) {
            return null;
        }
        User u = users.get(key.toLowerCase());
        if (u != null) {
            return u;
        }
        for (User v : users.values()) {
            if (key.equalsIgnoreCase(v.email) || key.equalsIgnoreCase(v.name) || key.equalsIgnoreCase(v.uuid)) {
                return v;
            }
        }
        return null;
    }

    /** A new item id, holding exactly one ':'. */
    synchronized String newId() {
        long n = ++counter;
        return n + "." + domain + "." + name + "@1:7." + domain + "." + name + "@16";
    }

    synchronized String newAttachmentId(String itemId) {
        return (++counter) + "@45:" + itemId;
    }

    Session newSession(User login, User owner) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.login = login;
        s.owner = owner;
        if (owner != null && owner.mailbox == null) {
            owner.mailbox = new Mailbox(this, owner);
        }
        sessions.put(s.id, s);
        return s;
    }

    UserInfo info(User u) {
        UserInfo ui = new UserInfo();
        ui.setName(u.name);
        ui.setEmail(u.email);
        ui.setUuid(u.uuid);
        ui.setUserid(u.id);
        ui.setRecipType(u.type);
        return ui;
    }

    /** A user, resource or group of this post office. */
    class User {
        final String id;
        final String name;
        final String email;
        final String uuid;
        final RecipientType type;
        String password;
        Mailbox mailbox;

        User(String id, String kind, RecipientType type) {
            this.id = id;
            this.type = type;
            this.name = props.getProperty(kind + "." + id + ".name", id);
            this.email = props.getProperty(kind + "." + id + ".email", id + "@" + domain.toLowerCase() + ".example");
            this.uuid = UUID.nameUUIDFromBytes((kind + ":" + id).getBytes()).toString();
        }
    }

    /** A logged-in session: who logged in, and whose mailbox it opened (null: trusted application alone). */
    static class Session {
        String id;
        User login;
        User owner;
        final Map<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();
        int nextCursor = 1;
    }

    /** A snapshot of matching item ids and the position of the next one to read. */
    static class Cursor {
        List<String> ids;
        int position;
    }

    /** One user's folders, items and categories. */
    static class Mailbox {
        final User owner;
        final Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
        final Map<String, Item> items = new LinkedHashMap<String, Item>();
        final Map<String, Category> categories = new LinkedHashMap<String, Category>();

        Mailbox(PostOffice po, User owner) {
            this.owner = owner;
            SystemFolder root = systemFolder(po, FolderType.ROOT, null, null);
            for (String[] f : new String[][] { { "MAILBOX", "Mailbox" }, { "SENT_ITEMS", "Sent Items" },
                    { "CALENDAR", "Calendar" }, { "CONTACTS", "Contacts" }, { "CABINET", "Cabinet" },
                    { "DRAFT", "Work In Progress" }, { "CHECKLIST", "Checklist" }, { "JUNK_MAIL", "Junk Mail" },
                    { "TRASH", "Trash" } }) {
                systemFolder(po, FolderType.valueOf(f[0]), f[1], root.getId());
            }
        }

        private SystemFolder systemFolder(PostOffice po, FolderType type, String name, String parent) {
            SystemFolder f = new SystemFolder();
            f.setId(po.newId());
            f.setName(name);
            f.setParent(parent);
            f.setFolderType(type);
            folders.put(f.getId(), f);
            return f;
        }

        Folder folder(FolderType type) {
            for (Folder f : folders.values()) {
                if (f instanceof SystemFolder && ((SystemFolder) f).getFolderType() == type) {
                    return f;
                }
            }
            return null;
        }
    }
}
