/*
 * Stand-in POA: scheduling (accept, decline, complete, delegate), free/busy sessions, timestamps,
 * and the mailbox's settings and lists: password, junk mail, signatures, rules, time zones,
 * accounts, disk space, deltas, quick messages, the post office's libraries and strings.
 */
package standin;

import com.novell.groupwise.ws2.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Consumer;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

abstract class ScheduleOps extends DirectoryOps {
    /** What each user keeps, by user id. */
    private final Map<String, State> states = new HashMap<String, State>();
    /** Open free/busy sessions by handle. */
    private final Map<String, Search> searches = new HashMap<String, Search>();
    private int handles;
    /** By item id: the hash of its last seen form, the sequence number and time (ms) of its last change. */
    private final Map<String, long[]> changes = new HashMap<String, long[]>();
    private long sequence;
    /** The libraries' documents (a message part a version), and who has which checked out. */
    private final Map<String, DocumentRef> documents = new LinkedHashMap<String, DocumentRef>();
    private final Map<String, String> checkedOut = new HashMap<String, String>();

    private static class State {
        /** Backup, retention and last access. */
        final XMLGregorianCalendar[] stamps = new XMLGregorianCalendar[3];
        final Map<String, Custom> settings = new LinkedHashMap<String, Custom>();
        final Map<String, Custom> junkSettings = new LinkedHashMap<String, Custom>();
        final Map<String, JunkEntry> junk = new LinkedHashMap<String, JunkEntry>();
        final Map<String, Signature> signatures = new LinkedHashMap<String, Signature>();
        final Map<String, Rule> rules = new LinkedHashMap<String, Rule>();
    }

    private static class Search {
        FreeBusyUserList users;
        long start;
        long end;
    }

    /** The libraries of the properties: library.<id>.name, .types, .documents, .<document> (its text). */
    ScheduleOps(PostOffice po) {
        super(po);
        for (String library : po.list("libraries")) {
            for (String name : po.list("library." + library + ".documents")) {
                DocumentRef d = new DocumentRef();
                d.setId(po.newId());
                d.setSubject(name);
                d.setMessage(new MessageBody());
                d.getContainer().add(new ContainerRef());
                d.getContainer().get(0).setValue(library);
                addVersion(d, "text/plain", po.props.getProperty("library." + library + "." + name, "").getBytes());
                documents.put(d.getId(), d);
            }
        }
    }

    private State state(PostOffice.Mailbox mb) {
        return states.computeIfAbsent(mb.owner.id, k -> new State());
    }

    private State state(String session) throws Refusal {
        return state(mailbox(session));
    }

    private <V> V known(Map<String, V> map, String id) throws Refusal {
        V v = id == null ? null : map.get(id);
        if (v == null) {
            throw new Refusal(NOT_FOUND, "No such entry: " + id);
        }
        return v;
    }

    static long ms(XMLGregorianCalendar c, long otherwise) {
        return c == null ? otherwise : c.toGregorianCalendar().getTimeInMillis();
    }

    static CommentStatus comment(String comment) {
        CommentStatus cs = new CommentStatus();
        cs.setComment(comment);
        cs.setValue(now());
        return cs;
    }

    // ------------------------------------------------------------------ changes, whichever layer made them

    @Override
    Status run(Op op) {
        return super.run(() -> {
            try {
                op.run();
            } finally {
                track();
            }
        });
    }

    /** Gives each item that is new or changed since the last operation the next sequence number and the time. */
    private void track() {
        for (PostOffice.User u : po.users.values()) {
            for (Item item : u.mailbox == null ? new ArrayList<Item>() : u.mailbox.items.values()) {
                long hash = hash(item);
                long[] c = changes.get(item.getId());
                if (c == null || c[0] != hash) {
                    changes.put(item.getId(), new long[] { hash, ++sequence, System.currentTimeMillis() });
                }
            }
        }
    }

    /** A hash of a ws2 bean's members, deep; byte arrays count by identity, as no layer changes one in place. */
    private static int hash(Object o) {
        if (o instanceof List) {
            int h = 1;
            for (Object e : (List<?>) o) {
                h = 31 * h + hash(e);
            }
            return h;
        } else if (o instanceof byte[]) {
            return System.identityHashCode(o);
        } else if (o == null || o instanceof Enum || !o.getClass().getName().startsWith("com.novell")) {
            return Objects.hashCode(o);
        }
        int h = o.getClass().hashCode();
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    h = 31 * h + hash(f.get(o));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return h;
    }

    private long[] change(Item item) {
        long[] c = changes.get(item.getId());
        return c == null ? new long[3] : c;
    }

    public Status getDeltaInfo(String session, String container, Holder<DeltaInfo> deltaInfo) {
        return run(() -> {
            deltaInfo.value = new DeltaInfo();
            deltaInfo.value.setCount((long) select(mailbox(session), container, null).size());
            deltaInfo.value.setLastSequence(sequence);
        });
    }

    /** The container's items changed after the delta info's last sequence, in the order of their changes. */
    public Status getDeltas(String session, String container, List<String> view, DeltaInfo deltaInfo,
            Holder<Items> items) {
        return run(() -> {
            long since = deltaInfo == null || deltaInfo.getLastSequence() == null ? 0 : deltaInfo.getLastSequence();
            List<Item> changed = new ArrayList<Item>();
            for (Item item : select(mailbox(session), container, null)) {
                if (change(item)[1] > since) {
                    changed.add(item);
                }
            }
            changed.sort(Comparator.comparingLong(item -> change(item)[1]));
            items.value = new Items();
            for (Item item : changed) {
                items.value.getItem().add(out(item));
            }
        });
    }

    public Status getQuickMessages(String session, XMLGregorianCalendar startDate, String container,
            List<MessageType> types, List<ItemSource> sources, List<String> view, int count,
            Holder<XMLGregorianCalendar> newStartDate, Holder<List<Item>> items) {
        return run(() -> {
            long since = ms(startDate, Long.MIN_VALUE);
            items.value = new ArrayList<Item>();
            for (Item item : select(mailbox(session), container, null)) {
                String type = item.getClass().getSimpleName();
                if (change(item)[2] >= since && (count <= 0 || items.value.size() < count)
                        && (types == null || types.isEmpty() || types.stream().anyMatch(t -> t.value().equals(type)))
                        && (sources == null || sources.isEmpty()
                        || item instanceof Mail && sources.contains(((Mail) item).getSource()))) {
                    items.value.add(out(item));
                }
            }
            newStartDate.value = now();
        });
    }

    // ------------------------------------------------------------------ scheduling

    /** Changes each appointment or task, and shows the change on the sender's copies. */
    private Status schedule(String session, ItemRefList items, Consumer<CalendarItem> own, Consumer<Recipient> shown) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            for (ItemRef ref : items.getItem()) {
                Item item = find(mb, ref.getValue());
                if (!(item instanceof CalendarItem)) {
                    throw new Refusal(BAD_PARAMETER, "Not an appointment or task: " + ref.getValue());
                }
                own.accept((CalendarItem) item);
                sendersView(mb, (Mail) item).forEach(shown);
            }
        });
    }

    public Status accept(String session, ItemRefList items, String comment, AcceptLevel acceptLevel,
            Long recurrenceAllInstances) {
        return schedule(session, items, ci -> {
            ci.getStatus().setAccepted(true);
            if (acceptLevel != null && ci instanceof Appointment) {
                ((Appointment) ci).setAcceptLevel(acceptLevel);
            }
        }, r -> {
            r.getRecipientStatus().setAccepted(comment(comment));
            r.getRecipientStatus().setDeclined(null);
            r.setAcceptLevel(acceptLevel);
        });
    }

    public Status acceptRequest(String session, AcceptLevel acceptLevel, String comment, ItemRefList items,
            Long freeBusyRecalc) {
        return accept(session, items, comment, acceptLevel, null);
    }

    /** Declining takes the item out of the calendar into the Trash. */
    public Status decline(String session, ItemRefList items, String comment, Long recurrenceAllInstances) {
        return schedule(session, items, ci -> {
            ci.getStatus().setAccepted(false);
            ci.getStatus().setDeleted(true);
        }, r -> {
            r.getRecipientStatus().setDeclined(comment(comment));
            r.getRecipientStatus().setAccepted(null);
        });
    }

    public Status unaccept(String session, ItemRefList items) {
        return schedule(session, items, ci -> ci.getStatus().setAccepted(false),
                r -> r.getRecipientStatus().setAccepted(null));
    }

    public Status complete(String session, ItemRefList items) {
        return schedule(session, items, ci -> ci.getStatus().setCompleted(true),
                r -> r.getRecipientStatus().setCompleted(now()));
    }

    public Status uncomplete(String session, ItemRefList items) {
        return schedule(session, items, ci -> ci.getStatus().setCompleted(false),
                r -> r.getRecipientStatus().setCompleted(null));
    }

    /** Delivers a copy of the appointment or task to the distribution's recipients and marks it delegated. */
    public Status delegate(String session, String id, String resource, String comment, Distribution distribution,
            Long recurrenceAllInstances) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            Item item = find(mb, id);
            if (!(item instanceof CalendarItem) || distribution == null || distribution.getRecipients() == null) {
                throw new Refusal(BAD_PARAMETER, "Needs an appointment or task and a delegate");
            }
            CalendarItem ci = (CalendarItem) item;
            for (Recipient r : distribution.getRecipients().getRecipient()) {
                PostOffice.User u = po.user(r.getEmail());
                if (u == null) {
                    throw new Refusal(NOT_FOUND, "Unknown delegate: " + r.getEmail());
                } else if (u.mailbox == null) {
                    u.mailbox = new PostOffice.Mailbox(po, u);
                }
                CalendarItem copy = copy(ci);
                copy.setSource(ItemSource.RECEIVED);
                copy.setStatus(new ItemStatus());
                store(mb, u.mailbox, copy, null);
            }
            ci.getStatus().setDelegated(true);
            for (Recipient r : sendersView(mb, ci)) {
                r.getRecipientStatus().setDelegated(comment(comment));
            }
        });
    }

    // ------------------------------------------------------------------ free/busy

    public Status startFreeBusySession(String session, FreeBusyUserList users, XMLGregorianCalendar startDate,
            XMLGregorianCalendar endDate, Holder<Integer> handle) {
        return run(() -> {
            session(session);
            Search search = new Search();
            search.users = users == null ? new FreeBusyUserList() : users;
            search.start = ms(startDate, Long.MIN_VALUE);
            search.end = ms(endDate, Long.MAX_VALUE);
            handle.value = ++handles;
            searches.put(String.valueOf(handle.value), search);
        });
    }

    /**
     * Reads the calendars of the users asked: those of this post office respond, the others stay
     * outstanding; busy counts their appointments in the range that are not free or in the Trash.
     */
    public Status getFreeBusy(String session, String handle, Holder<FreeBusyStats> stats) {
        return run(() -> {
            session(session);
            Search search = known(searches, handle);
            FreeBusyStats s = new FreeBusyStats();
            s.setTotal(search.users.getUser().size());
            for (FreeBusyUser fu : search.users.getUser()) {
                PostOffice.User u = po.user(fu.getEmail());
                if (u == null) {
                    continue;
                }
                s.setResponded(s.getResponded() + 1);
                for (Item item : u.mailbox == null ? new ArrayList<Item>() : u.mailbox.items.values()) {
                    Appointment a = item instanceof Appointment ? (Appointment) item : null;
                    boolean busy = a != null && a.getAcceptLevel() != AcceptLevel.FREE
                            && !deleted(a);
                    if (busy && ms(a.getStartDate(), Long.MIN_VALUE) < search.end
                            && ms(a.getEndDate(), Long.MAX_VALUE) > search.start) {
                        s.setBusy(s.getBusy() + 1);
                    }
                }
            }
            s.setOutstanding(s.getTotal() - s.getResponded());
            stats.value = s;
        });
    }

    public Status closeFreeBusySession(String session, int handle) {
        return run(() -> {
            session(session);
            searches.remove(String.valueOf(handle), known(searches, String.valueOf(handle)));
        });
    }

    // ------------------------------------------------------------------ timestamps

    public Status setTimestamp(String session, XMLGregorianCalendar backup, XMLGregorianCalendar retention,
            XMLGregorianCalendar lastAccess) {
        return run(() -> {
            XMLGregorianCalendar[] stamps = state(session).stamps;
            XMLGregorianCalendar[] given = { backup, retention, lastAccess };
            for (int i = 0; i < stamps.length; i++) {
                stamps[i] = given[i] != null ? given[i] : stamps[i];
            }
        });
    }

    public GetTimestampResponse getTimestamp(String session, Boolean backup, Boolean retention, Boolean noop,
            Boolean lastAccess) {
        GetTimestampResponse response = new GetTimestampResponse();
        response.setStatus(run(() -> {
            XMLGregorianCalendar[] stamps = state(session).stamps;
            response.setBackup(Boolean.TRUE.equals(backup) ? stamps[0] : null);
            response.setRetention(Boolean.TRUE.equals(retention) ? stamps[1] : null);
            response.setLastAccess(Boolean.TRUE.equals(lastAccess) ? stamps[2] : null);
        }));
        return response;
    }

    // ------------------------------------------------------------------ settings, password, junk mail, signatures

    /** Sets each given setting; one without a value is removed. */
    private static void merge(Map<String, Custom> into, SettingsList settings) {
        for (Custom c : settings.getSetting()) {
            if (c.getValue() == null) {
                into.remove(c.getField());
            } else {
                into.put(c.getField(), c);
            }
        }
    }

    public Status getSettings(String session, String id, Holder<Settings> settings) {
        return run(() -> {
            settings.value = new Settings();
            for (Custom c : state(session).settings.values()) {
                if (id == null || id.equals(c.getField())) {
                    settings.value.getSetting().add(c);
                }
            }
        });
    }

    public Status modifySettings(String session, SettingsList settings) {
        return run(() -> merge(state(session).settings, settings));
    }

    public Status modifyPassword(String session, String oldPassword, String newPassword) {
        return run(() -> {
            PostOffice.User u = session(session).login;
            if (u == null || u.password == null || !u.password.equals(oldPassword)) {
                throw new Refusal(BAD_LOGIN, "Wrong password");
            }
            u.password = newPassword;
        });
    }

    public Status getJunkMailSettings(String session, Holder<SettingsList> settings) {
        return run(() -> {
            settings.value = new SettingsList();
            settings.value.getSetting().addAll(state(session).junkSettings.values());
        });
    }

    public Status modifyJunkMailSettings(String session, SettingsList settings) {
        return run(() -> merge(state(session).junkSettings, settings));
    }

    public Status getJunkEntries(String session, JunkHandlingListType container, Holder<JunkHandlingList> junk) {
        return run(() -> {
            junk.value = new JunkHandlingList();
            for (JunkEntry e : state(session).junk.values()) {
                if (container == null || container == e.getListType()) {
                    junk.value.getEntry().add(e);
                }
            }
        });
    }

    public Status createJunkEntry(String session, JunkEntry entry, Holder<String> id) {
        return run(() -> {
            entry.setId(po.newId());
            state(session).junk.put(entry.getId(), entry);
            id.value = entry.getId();
        });
    }

    public Status modifyJunkEntry(String session, JunkEntry entry) {
        return run(() -> state(session).junk.put(known(state(session).junk, entry.getId()).getId(), entry));
    }

    public Status removeJunkEntry(String session, String id) {
        return run(() -> state(session).junk.remove(known(state(session).junk, id).getId()));
    }

    public Status getSignatures(String session, Boolean global, Holder<Signatures> signatures) {
        return run(() -> {
            signatures.value = new Signatures();
            signatures.value.getSignature().addAll(state(session).signatures.values());
        });
    }

    public Status createSignature(String session, Signature signature, Holder<String> id) {
        return run(() -> {
            signature.setId(po.newId());
            state(session).signatures.put(signature.getId(), signature);
            id.value = signature.getId();
        });
    }

    public Status modifySignatures(String session, Signatures signatures) {
        return run(() -> {
            Map<String, Signature> mine = state(session).signatures;
            for (Signature s : signatures.getSignature()) {
                mine.put(known(mine, s.getId()).getId(), s);
            }
        });
    }

    /** Removes the signature of that id, or with all all of them. */
    public Status removeSignature(String session, String id, Boolean all, Boolean global) {
        return run(() -> {
            Map<String, Signature> mine = state(session).signatures;
            if (Boolean.TRUE.equals(all)) {
                mine.clear();
            } else {
                mine.remove(known(mine, id).getId());
            }
        });
    }

    // ------------------------------------------------------------------ rules

    /** A Rule item given to createItem(s) is kept as one of the user's rules. */
    @Override
    String create(PostOffice.Mailbox mb, Item item) throws Refusal {
        if (!(item instanceof Rule)) {
            return super.create(mb, item);
        }
        item.setId(po.newId());
        state(mb).rules.put(item.getId(), (Rule) item);
        return item.getId();
    }

    public Status getRuleList(String session, Holder<RuleList> rules) {
        return run(() -> {
            rules.value = new RuleList();
            for (Rule r : state(session).rules.values()) {
                rules.value.getRule().add(copy(r));
            }
        });
    }

    /** Applies the rule's action ("move" to its container, or "markRead") to the items its filter selects. */
    public Status executeRule(String session, String id) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            Rule rule = known(state(mb).rules, id);
            String type = rule.getAction() == null ? null : rule.getAction().getType();
            String to = "move".equals(type) ? folder(mb, rule.getAction().getContainer()).getId() : null;
            if (to == null && !"markRead".equals(type)) {
                throw new Refusal(BAD_PARAMETER, "Unknown rule action: " + type);
            }
            for (Item item : select(mb, null, rule.getFilter())) {
                if (item instanceof Mail && to != null) {
                    ContainerRef ref = new ContainerRef();
                    ref.setValue(to);
                    ((Mail) item).getContainer().clear();
                    ((Mail) item).getContainer().add(ref);
                } else if (item instanceof Mail) {
                    ((Mail) item).getStatus().setRead(true);
                }
            }
        });
    }

    // ------------------------------------------------------------------ lists

    /** Java's time zones; the bias is in minutes west of UTC. */
    public Status getTimezoneList(String session, Holder<TimezoneList> timezones) {
        return run(() -> {
            session(session);
            timezones.value = new TimezoneList();
            for (String id : TimeZone.getAvailableIDs()) {
                Timezone t = new Timezone();
                t.setId(id);
                t.setDescription(TimeZone.getTimeZone(id).getDisplayName());
                t.setBias(-TimeZone.getTimeZone(id).getRawOffset() / 60000);
                timezones.value.getTimezone().add(t);
            }
        });
    }

    /** The address book entries of the mailboxes the user may open: their own and their proxy grantors'. */
    public Status getAccountList(String session, Holder<ItemList> accounts) {
        return run(() -> {
            PostOffice.User login = session(session).login;
            accounts.value = new ItemList();
            for (AddressBookItem entry : po.book.values()) {
                PostOffice.User u = po.user(entry.getUuid());
                if (login != null && u != null && (u == login || mayProxy(u, login))) {
                    accounts.value.getItem().add(copy(entry));
                }
            }
        });
    }

    public Status getDiskSpaceUsage(String session, Holder<DiskSpaceUsage> usage) {
        return run(() -> {
            long sum = 0;
            for (Item item : mailbox(session).items.values()) {
                sum += item instanceof Mail && ((Mail) item).getSize() != null ? ((Mail) item).getSize() : 0;
            }
            usage.value = new DiskSpaceUsage();
            usage.value.setUsage(sum);
        });
    }

    /** A string of the post office's table: string.<id>.<language> in its properties, else string.<id>. */
    public Status getString(String session, long id, String language, Holder<String> string) {
        return run(() -> {
            session(session);
            string.value = po.props.getProperty("string." + id + "." + language, po.props.getProperty("string." + id));
            if (string.value == null) {
                throw new Refusal(NOT_FOUND, "No string " + id);
            }
        });
    }

    // ------------------------------------------------------------------ libraries

    private static MessagePart addVersion(DocumentRef d, String contentType, byte[] data) {
        MessagePart part = new MessagePart();
        part.setContentType(contentType);
        part.setValue(data == null ? new byte[0] : data);
        part.setLength(part.getValue().length);
        d.getMessage().getPart().add(part);
        d.setVersion((long) d.getMessage().getPart().size());
        d.setModified(now());
        return part;
    }

    private DocumentRef document(String id, String library) throws Refusal {
        DocumentRef d = known(documents, id);
        if (library != null && !library.equals(d.getContainer().get(0).getValue())) {
            throw new Refusal(NOT_FOUND, "No such document in " + library + ": " + id);
        }
        return d;
    }

    /** A library's id as a container selects its documents (getItems). */
    @Override
    List<Item> select(PostOffice.Mailbox mb, String container, Filter filter) throws Refusal {
        if (!po.list("libraries").contains(container)) {
            return super.select(mb, container, filter);
        }
        List<Item> result = new ArrayList<Item>();
        for (DocumentRef d : documents.values()) {
            if (container.equals(d.getContainer().get(0).getValue()) && Filters.matches(filter, d)) {
                result.add(d);
            }
        }
        return result;
    }

    public Status getLibraryList(String session, Holder<LibraryList> libraries) {
        return run(() -> {
            session(session);
            libraries.value = new LibraryList();
            for (String id : po.list("libraries")) {
                Library library = new Library();
                library.setId(id);
                library.setName(po.props.getProperty("library." + id + ".name", id));
                libraries.value.getLibrary().add(library);
            }
        });
    }

    public Status getDocumentTypeList(String session, String library, Holder<DocumentTypeList> items) {
        return run(() -> {
            session(session);
            if (!po.list("libraries").contains(library)) {
                throw new Refusal(NOT_FOUND, "No such library: " + library);
            }
            items.value = new DocumentTypeList();
            for (String name : po.list("library." + library + ".types")) {
                DocumentType type = new DocumentType();
                type.setName(name);
                items.value.getDocumentType().add(type);
            }
        });
    }

    /** A document with the given version's part alone (the latest when no version is given). */
    public Status getLibraryItem(String session, String id, Long version, String library, Holder<Item> item) {
        return run(() -> {
            session(session);
            DocumentRef d = copy(document(id, library));
            List<MessagePart> parts = d.getMessage().getPart();
            long v = version == null ? parts.size() : version;
            if (v < 1 || v > parts.size()) {
                throw new Refusal(NOT_FOUND, "No version " + v + " of " + id);
            }
            MessagePart part = parts.get((int) v - 1);
            parts.clear();
            parts.add(part);
            d.setVersion(v);
            item.value = out(d);
        });
    }

    /**
     * Checks a document out to the user, in (a new version: the data given, else the current one),
     * resets or views it; answers the current version's data.
     */
    public Status updateVersionStatus(String session, String id, VersionEventType event, SignatureData part,
            Holder<SignatureData> result) {
        return run(() -> {
            String user = mailbox(session).owner.id;
            String holder = checkedOut.get(id);
            DocumentRef d = document(id, null);
            MessagePart last = d.getMessage().getPart().get(d.getMessage().getPart().size() - 1);
            if (event != VersionEventType.VIEWED && holder != null && !holder.equals(user)
                    || event == VersionEventType.CHECK_IN && holder == null) {
                throw new Refusal(NO_ACCESS, "Not checked out to " + user + ": " + id);
            }
            if (event == VersionEventType.CHECK_OUT) {
                checkedOut.put(id, user);
            } else if (event != VersionEventType.VIEWED) {
                checkedOut.remove(id);
            }
            if (event == VersionEventType.CHECK_IN) {
                last = addVersion(d, part != null ? part.getContentType() : last.getContentType(),
                        part != null ? part.getData() : last.getValue());
            }
            result.value = new SignatureData();
            result.value.setContentType(last.getContentType());
            result.value.setData(last.getValue());
        });
    }
}
