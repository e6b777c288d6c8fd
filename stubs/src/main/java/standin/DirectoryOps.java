/*
 * Stand-in POA: the address book's group members and proxy access.
 */
package standin;

import com.novell.groupwise.ws2.AccessRight;
import com.novell.groupwise.ws2.AccessRightChanges;
import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.Group;
import com.novell.groupwise.ws2.GroupMember;
import com.novell.groupwise.ws2.GroupMemberList;
import com.novell.groupwise.ws2.ProxyUser;
import com.novell.groupwise.ws2.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

abstract class DirectoryOps extends ChangeOps {
    /** The proxy access each user granted, by the granting user's id, then by entry id. */
    private final Map<String, Map<String, AccessRightEntry>> grants = new HashMap<String, Map<String, AccessRightEntry>>();

    DirectoryOps(PostOffice po) {
        super(po);
    }

    // ------------------------------------------------------------------ group members

    private Group group(String session, String id) throws Refusal {
        session(session);
        if (!(po.book.get(id) instanceof Group)) {
            throw new Refusal(NOT_FOUND, "No such group: " + id);
        }
        return (Group) po.book.get(id);
    }

    /** The user a group member names by its address book id, email or display name. */
    private PostOffice.User member(GroupMember m) throws Refusal {
        String id = m.getId();
        PostOffice.User u = po.user(id != null ? id.split("@")[0] : m.getEmail() != null ? m.getEmail() : m.getDisplayName());
        if (u == null) {
            throw new Refusal(NOT_FOUND, "No such user: " + (id != null ? id : m.getEmail()));
        }
        return u;
    }

    public Status addMembers(String session, String group, GroupMemberList members) {
        return run(() -> {
            List<GroupMember> list = group(session, group).getMembers().getMember();
            for (GroupMember m : members.getMember()) {
                GroupMember gm = PostOffice.member(member(m));
                if (list.stream().noneMatch(x -> x.getId().equals(gm.getId()))) {
                    list.add(gm);
                }
            }
        });
    }

    public Status removeMembers(String session, String group, GroupMemberList members) {
        return run(() -> {
            List<GroupMember> list = group(session, group).getMembers().getMember();
            for (GroupMember m : members.getMember()) {
                String id = PostOffice.member(member(m)).getId();
                list.removeIf(x -> x.getId().equals(id));
            }
        });
    }

    // ------------------------------------------------------------------ proxy access

    private Map<String, AccessRightEntry> grants(PostOffice.User owner) {
        return grants.computeIfAbsent(owner.id, k -> new LinkedHashMap<String, AccessRightEntry>());
    }

    /** A fresh entry naming the user, with a copy of the mail rights. */
    private static AccessRightEntry entry(String id, PostOffice.User u, AccessRight mail) {
        AccessRightEntry e = new AccessRightEntry();
        e.setId(id);
        e.setUuid(u.uuid);
        e.setDisplayName(u.name);
        e.setEmail(u.email);
        if (mail != null) {
            e.setMail(new AccessRight());
            e.getMail().setRead(mail.isRead());
            e.getMail().setWrite(mail.isWrite());
        }
        return e;
    }

    /** The owner's entry with that id, or for the user that the id names. */
    private AccessRightEntry grant(PostOffice.User owner, String id) throws Refusal {
        PostOffice.User u = po.user(id);
        for (AccessRightEntry e : grants(owner).values()) {
            if (e.getId().equals(id) || u != null && u.uuid.equals(e.getUuid())) {
                return e;
            }
        }
        throw new Refusal(NOT_FOUND, "No proxy access entry: " + id);
    }

    @Override
    boolean mayProxy(PostOffice.User owner, PostOffice.User grantee) {
        for (AccessRightEntry e : grants(owner).values()) {
            if (grantee.uuid.equals(e.getUuid()) && e.getMail() != null && Boolean.TRUE.equals(e.getMail().isRead())) {
                return true;
            }
        }
        return false;
    }

    public Status createProxyAccess(String session, AccessRightEntry entry, Holder<String> id) {
        return run(() -> {
            PostOffice.User owner = mailbox(session).owner;
            PostOffice.User grantee = po.user(entry.getUuid() != null ? entry.getUuid()
                    : entry.getEmail() != null ? entry.getEmail() : entry.getDisplayName());
            if (grantee == null || grantee == owner) {
                throw new Refusal(BAD_PARAMETER, "No such user to grant access to");
            }
            grants(owner).values().removeIf(e -> grantee.uuid.equals(e.getUuid()));
            id.value = po.newId();
            grants(owner).put(id.value, entry(id.value, grantee, entry.getMail()));
        });
    }

    /** Sets the rights that the change names (true) to the value. */
    private static void apply(AccessRightEntry e, AccessRightEntry change, boolean value) {
        AccessRight r = change == null ? null : change.getMail();
        if (r != null) {
            if (e.getMail() == null) {
                e.setMail(new AccessRight());
            }
            if (Boolean.TRUE.equals(r.isRead())) {
                e.getMail().setRead(value);
            }
            if (Boolean.TRUE.equals(r.isWrite())) {
                e.getMail().setWrite(value);
            }
        }
    }

    public Status modifyProxyAccess(String session, String id, AccessRightChanges updates) {
        return run(() -> {
            AccessRightEntry e = grant(mailbox(session).owner, id);
            apply(e, updates.getAdd(), true);
            apply(e, updates.getDelete(), false);
        });
    }

    public Status removeProxyAccess(String session, String id) {
        return run(() -> {
            PostOffice.User owner = mailbox(session).owner;
            grants(owner).remove(grant(owner, id).getId());
        });
    }

    public Status getProxyAccessList(String session, Holder<List<AccessRightEntry>> entries) {
        return run(() -> {
            entries.value = new ArrayList<AccessRightEntry>();
            for (AccessRightEntry e : grants(mailbox(session).owner).values()) {
                entries.value.add(entry(e.getId(), po.user(e.getUuid()), e.getMail()));
            }
        });
    }

    public Status getProxyList(String session, Holder<List<ProxyUser>> proxies) {
        return run(() -> {
            PostOffice.User me = mailbox(session).owner;
            proxies.value = new ArrayList<ProxyUser>();
            for (PostOffice.User u : po.users.values()) {
                if (grants(u).values().stream().anyMatch(e -> me.uuid.equals(e.getUuid()))) {
                    ProxyUser p = new ProxyUser();
                    p.setUuid(u.uuid);
                    p.setDisplayName(u.name);
                    p.setEmail(u.email);
                    proxies.value.add(p);
                }
            }
        });
    }

    public Status removeProxyUser(String session, String id) {
        return run(() -> {
            PostOffice.User me = mailbox(session).owner;
            PostOffice.User u = po.user(id);
            if (u == null || !grants(u).values().removeIf(e -> me.uuid.equals(e.getUuid()))) {
                throw new Refusal(NOT_FOUND, "No proxy access from " + id);
            }
        });
    }
}
