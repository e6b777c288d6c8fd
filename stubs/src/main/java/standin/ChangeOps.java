/*
 * Stand-in POA: changing items (modify, link, move, purge, status marks, retract, reply, forward, stub, restore), categories, custom fields and resolving recipients.
 */
package standin;

import com.novell.groupwise.ws2.AttachmentID;
import com.novell.groupwise.ws2.AttachmentInfo;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Category;
import com.novell.groupwise.ws2.CategoryRefList;
import com.novell.groupwise.ws2.ContainerItem;
import com.novell.groupwise.ws2.ContainerRef;
import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.CustomList;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.DistributionType;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.ItemRefList;
import com.novell.groupwise.ws2.ItemSource;
import com.novell.groupwise.ws2.ItemStatus;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.ModifyItem;
import com.novell.groupwise.ws2.Recipient;
import com.novell.groupwise.ws2.RecipientList;
import com.novell.groupwise.ws2.RecipientType;
import com.novell.groupwise.ws2.RetractType;
import com.novell.groupwise.ws2.SharedFolderNotification;
import com.novell.groupwise.ws2.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

/**
 * Changes the stored mails of a session's mailbox in memory for the SOAP calls on items,
 * categories, custom fields and recipients. Each public call wraps its work in run and returns the
 * Status it yields, and the list calls go through each, which looks up every referenced id with
 * mail and stops at the first one that is missing or not a Mail, leaving changes already made in
 * place. Removing a mail's last folder link only marks its status deleted; moveItem and
 * restoreItem clear that mark, and purgeDeletedItems drops such mails from the map. reply and
 * forward build a draft that is never stored and mark the original replied or forwarded.
 */
abstract class ChangeOps extends CoreOps {
    ChangeOps(PostOffice po) {
        super(po);
    }

    interface MailOp {
        void run(Mail mail) throws Refusal;
    }

    /** A stored mail of the mailbox by id. */
    Mail mail(PostOffice.Mailbox mb, String id) throws Refusal {
        Item item = id == null ? null : mb.items.get(id);
        if (!(item instanceof Mail)) {
            throw new Refusal(NOT_FOUND, "No such item: " + id);
        }
        return (Mail) item;
    }

    /** Runs op on each listed mail of the session's mailbox. */
    Status each(String session, ItemRefList items, MailOp op) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            for (ItemRef ref : items.getItem()) {
                op.run(mail(mb, ref.getValue()));
            }
        });
    }

    // ------------------------------------------------------------------ modifying

    /** The stored id of a category given by its id or by the part before '@' (EasyMailbox.getRealID). */
    static String category(PostOffice.Mailbox mb, String id) {
        for (String full : mb.categories.keySet()) {
            if (full.equals(id) || full.startsWith(id + "@")) {
                return full;
            }
        }
        return id;
    }

    /** Applies the delete, add and update parts of the changes, in that order, to the stored item. */
    void modify(PostOffice.Mailbox mb, String id, ItemChanges changes) throws Refusal {
        Mail mail = mail(mb, id);
        if (changes.getDelete() instanceof ContainerItem) {
            ContainerItem del = (ContainerItem) changes.getDelete();
            if (del.getCustoms() != null && mail.getCustoms() != null) {
                for (Custom c : del.getCustoms().getCustom()) {
                    mail.getCustoms().getCustom().removeIf(have -> have.getField().equals(c.getField()));
                }
            }
            CategoryRefList cats = del.getCategories(), have = mail.getCategories();
            if (cats != null && have != null) {
                if (cats.getCategory().isEmpty() && cats.getPrimary() == null) {
                    mail.setCategories(null);
                } else {
                    for (String cat : cats.getCategory()) {
                        have.getCategory().remove(category(mb, cat));
                    }
                    if (have.getPrimary() != null && (!have.getCategory().contains(have.getPrimary())
                            || cats.getPrimary() != null && have.getPrimary().equals(category(mb, cats.getPrimary())))) {
                        have.setPrimary(null);
                    }
                }
            }
        }
        if (changes.getAdd() instanceof ContainerItem) {
            ContainerItem add = (ContainerItem) changes.getAdd();
            if (add.getCustoms() != null) {
                if (mail.getCustoms() == null) {
                    mail.setCustoms(new CustomList());
                }
                for (Custom c : add.getCustoms().getCustom()) {
                    for (Custom have : mail.getCustoms().getCustom()) {
                        if (c.getType() == null && have.getField().equals(c.getField())) {
                            c.setType(have.getType());
                        }
                    }
                    mail.getCustoms().getCustom().removeIf(have -> have.getField().equals(c.getField()));
                    mail.getCustoms().getCustom().add(c);
                }
            }
            if (add.getCategories() != null) {
                if (mail.getCategories() == null) {
                    mail.setCategories(new CategoryRefList());
                }
                CategoryRefList have = mail.getCategories();
                for (String cat : add.getCategories().getCategory()) {
                    if (!have.getCategory().contains(category(mb, cat))) {
                        have.getCategory().add(category(mb, cat));
                    }
                }
                String primary = add.getCategories().getPrimary();
                if (primary != null && primary.length() > 0) {
                    have.setPrimary(category(mb, primary));
                }
            }
        }
        if (changes.getUpdate() instanceof Mail && ((Mail) changes.getUpdate()).getSubject() != null) {
            // the first subject stays as the original one; the new one is the personal subject
            if (mail.getOriginalSubject() == null) {
                mail.setOriginalSubject(mail.getSubject());
            }
            mail.setSubject(((Mail) changes.getUpdate()).getSubject());
        }
        mail.setModified(now());
    }

    public Status modifyItem(String session, String id, SharedFolderNotification notification, ItemChanges updates,
            Long ignoreVersion, Holder<XMLGregorianCalendar> modified) {
        return run(() -> {
            modify(mailbox(session), id, updates);
            modified.value = now();
        });
    }

    public Status modifyItems(String session, List<ModifyItem> items, Holder<List<XMLGregorianCalendar>> modified) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            modified.value = new ArrayList<XMLGregorianCalendar>();
            for (ModifyItem mi : items) {
                modify(mb, mi.getId(), mi.getUpdates());
                modified.value.add(now());
            }
        });
    }

    public Status getCategoryList(String session, Holder<List<Category>> categories) {
        return run(() -> {
            categories.value = new ArrayList<Category>();
            for (Category c : mailbox(session).categories.values()) {
                categories.value.add(copy(c));
            }
        });
    }

    public Status getCustomList(String session, Holder<CustomList> customs) {
        return run(() -> {
            Map<String, Custom> defs = new LinkedHashMap<String, Custom>();
            for (Item item : mailbox(session).items.values()) {
                CustomList cl = ((ContainerItem) item).getCustoms();
                for (Custom c : cl == null ? new ArrayList<Custom>() : cl.getCustom()) {
                    Custom def = new Custom();
                    def.setField(c.getField());
                    def.setType(c.getType());
                    defs.putIfAbsent(c.getField(), def);
                }
            }
            customs.value = new CustomList();
            customs.value.getCustom().addAll(defs.values());
        });
    }

    public Status removeCustomDefinition(String session, CustomList customs, boolean checkRef,
            boolean deleteLastInFolder) {
        return run(() -> {
            List<String> fields = new ArrayList<String>();
            for (Custom c : customs.getCustom()) {
                fields.add(c.getField());
            }
            for (Item item : mailbox(session).items.values()) {
                if (((ContainerItem) item).getCustoms() != null) {
                    ((ContainerItem) item).getCustoms().getCustom().removeIf(c -> fields.contains(c.getField()));
                }
            }
        });
    }

    // ------------------------------------------------------------------ folders and deletion

    void link(PostOffice.Mailbox mb, Mail mail, String container) throws Refusal {
        String id = folder(mb, container).getId();
        for (ContainerRef ref : mail.getContainer()) {
            if (id.equals(ref.getValue())) {
                return;
            }
        }
        ContainerRef ref = new ContainerRef();
        ref.setValue(id);
        mail.getContainer().add(ref);
    }

    /** Takes the mail out of the folder; without another link left, it is deleted (shows in Trash). */
    void unlink(PostOffice.Mailbox mb, Mail mail, String container) throws Refusal {
        if (!inFolder(mail, folder(mb, container))) {
            throw new Refusal(NOT_FOUND, "Item " + mail.getId() + " is not in folder " + container);
        }
        if (mail.getContainer().size() > 1) {
            mail.getContainer().removeIf(ref -> container.equals(ref.getValue()));
        } else {
            mail.getStatus().setDeleted(true);
        }
    }

    public Status addItem(String session, String container, String id) {
        return run(() -> link(mailbox(session), mail(mailbox(session), id), container));
    }

    public Status addItems(String session, String container, ItemRefList items) {
        return each(session, items, mail -> link(mailbox(session), mail, container));
    }

    public Status removeItem(String session, String container, String id) {
        return run(() -> unlink(mailbox(session), mail(mailbox(session), id), container));
    }

    public Status removeItems(String session, String container, ItemRefList items) {
        return each(session, items, mail -> unlink(mailbox(session), mail, container));
    }

    public Status moveItem(String session, String id, String from, String container, String name, String parent) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            Mail mail = mail(mb, id);
            folder(mb, container);
            if (deleted(mail)) {
                mail.getContainer().clear();
                mail.getStatus().setDeleted(false);
            } else {
                mail.getContainer().removeIf(ref -> from == null || from.equals(ref.getValue()));
            }
            link(mb, mail, container);
        });
    }

    public Status purge(String session, ItemRefList items) {
        return each(session, items, mail -> mailbox(session).items.remove(mail.getId()));
    }

    public Status purgeDeletedItems(String session) {
        return run(() -> mailbox(session).items.values().removeIf(i -> i instanceof Mail && deleted((Mail) i)));
    }

    public Status restoreItem(String session, String container, Item item, Holder<String> id) {
        return run(() -> {
            PostOffice.Mailbox mb = mailbox(session);
            if (item.getId() == null || !mb.items.containsKey(item.getId())) {
                if (!(item instanceof ContainerItem)) {
                    throw new Refusal(BAD_PARAMETER, "Cannot restore a " + item.getClass().getSimpleName());
                }
                id.value = store(mb, mb, (ContainerItem) item, folder(mb, container).getId());
                return;
            }
            Mail mail = mail(mb, item.getId());
            if (deleted(mail)) {
                mail.getContainer().clear();
                mail.getStatus().setDeleted(false);
            }
            link(mb, mail, container);
            id.value = mail.getId();
        });
    }

    public Status stubItem(String session, String id, String archive, Holder<String> result) {
        return run(() -> {
            Mail mail = mail(mailbox(session), id);
            mail.setMessage(null);
            mail.setAttachments(null);
            mail.setHasAttachment(false);
            mail.setSize(0);
            mail.setSubType("Stub");
            result.value = mail.getId();
        });
    }

    // ------------------------------------------------------------------ status

    public Status markRead(String session, ItemRefList items) {
        return each(session, items, mail -> {
            opened(mailbox(session), mail);
            mail.getStatus().setRead(true);
        });
    }

    public Status markUnRead(String session, ItemRefList items) {
        return each(session, items, mail -> mail.getStatus().setRead(false));
    }

    public Status markPrivate(String session, ItemRefList items) {
        return each(session, items, mail -> mail.getStatus().setPrivate(true));
    }

    public Status markUnPrivate(String session, ItemRefList items) {
        return each(session, items, mail -> mail.getStatus().setPrivate(false));
    }

    /** Takes sent mails back from the recipients' mailboxes and, for myMailbox/allMailboxes, from the sender's. */
    public Status retract(String session, ItemRefList items, String comment, Boolean all, Boolean keepCopy,
            RetractType type) {
        return each(session, items, mail -> {
            PostOffice.Mailbox mb = mailbox(session);
            if (type != RetractType.MY_MAILBOX && mail.getSource() == ItemSource.SENT) {
                for (Recipient r : mail.getDistribution().getRecipients().getRecipient()) {
                    PostOffice.User u = po.user(r.getUuid());
                    if (u != null && u.mailbox != null && u.mailbox.items.values().removeIf(i -> i instanceof Mail
                            && mail.getMessageId().equals(((Mail) i).getMessageId()))) {
                        r.getRecipientStatus().setRetracted(now());
                    }
                }
            }
            if (type != null && type != RetractType.RECIPIENT_MAILBOXES && !Boolean.TRUE.equals(keepCopy)) {
                mb.items.remove(mail.getId());
            }
        });
    }

    // ------------------------------------------------------------------ drafts

    /**
     * A new, unsaved draft holding the original's body: a reply to its sender, or a forward carrying it. The
     * original is marked replied or forwarded, and so is the user's entry on the sender's copy.
     */
    Mail draft(String session, String id, String prefix, boolean embed) throws Refusal {
        PostOffice.Mailbox mb = mailbox(session);
        Mail stored = mail(mb, id);
        boolean reply = "Re: ".equals(prefix);
        if (reply) {
            stored.getStatus().setReplied(true);
        } else {
            stored.getStatus().setForwarded(true);
        }
        for (Recipient r : sendersView(mb, stored)) {
            if (reply) {
                r.getRecipientStatus().setReplied(now());
            } else {
                r.getRecipientStatus().setForwarded(now());
            }
        }
        Mail original = copy(stored);
        Mail draft = new Mail();
        draft.setSource(ItemSource.DRAFT);
        draft.setStatus(new ItemStatus());
        draft.setSubject(prefix + (original.getSubject() == null ? "" : original.getSubject()));
        draft.setMessage(original.getMessage());
        if (draft.getMessage() != null) {
            for (MessagePart part : draft.getMessage().getPart()) {
                part.setId(null);
            }
        }
        if (reply) {
            Recipient to = new Recipient();
            if (original.getDistribution() != null && original.getDistribution().getFrom() != null) {
                to.setDisplayName(original.getDistribution().getFrom().getDisplayName());
                to.setEmail(original.getDistribution().getFrom().getEmail());
                to.setUuid(original.getDistribution().getFrom().getUuid());
            }
            to.setDistType(DistributionType.TO);
            to.setRecipType(RecipientType.USER);
            draft.setDistribution(new Distribution());
            draft.getDistribution().setRecipients(new RecipientList());
            draft.getDistribution().getRecipients().getRecipient().add(to);
        } else if (embed) {
            AttachmentItemInfo a = new AttachmentItemInfo();
            a.setId(new AttachmentID());
            a.getId().setValue(id);
            a.getId().setItemReference(true);
            a.setName(original.getSubject());
            draft.setAttachments(new AttachmentInfo());
            draft.getAttachments().getAttachment().add(a);
        } else {
            draft.setAttachments(original.getAttachments());
        }
        draft.setHasAttachment(draft.getAttachments() != null && !draft.getAttachments().getAttachment().isEmpty());
        return draft;
    }

    public Status reply(String session, String id, List<String> view, Holder<Item> item) {
        return run(() -> item.value = draft(session, id, "Re: ", false));
    }

    public Status forward(String session, String id, List<String> view, boolean embed, Holder<Item> item) {
        return run(() -> item.value = draft(session, id, "Fwd: ", embed));
    }

    /** Fills in the recipients' display name, email and uuid from the post office's users. */
    public Status resolve(String session, RecipientList recipients, Holder<RecipientList> resolved) {
        return run(() -> {
            session(session);
            for (Recipient r : recipients.getRecipient()) {
                PostOffice.User u = po.user(r.getEmail() != null ? r.getEmail()
                        : r.getUuid() != null ? r.getUuid() : r.getDisplayName());
                if (u != null) {
                    r.setDisplayName(u.name);
                    r.setEmail(u.email);
                    r.setUuid(u.uuid);
                    r.setRecipType(u.type);
                }
            }
            resolved.value = recipients;
        });
    }
}
