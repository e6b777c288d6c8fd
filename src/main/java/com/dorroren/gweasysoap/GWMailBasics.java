package com.dorroren.gweasysoap;

import com.dorroren.utils.Codecs;
import com.dorroren.utils.DateUtilsFast;
import com.dorroren.utils.EMailAddress;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.CategoryRefList;
import com.novell.groupwise.ws2.ContainerRef;
import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.CustomList;
import com.novell.groupwise.ws2.CustomType;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.DistributionType;
import com.novell.groupwise.ws2.From;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.ItemStatus;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessageBody;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.PhoneMessage;
import com.novell.groupwise.ws2.Recipient;
import com.novell.groupwise.ws2.RecipientList;
import com.novell.groupwise.ws2.RecipientStatus;
import com.novell.groupwise.ws2.RecipientType;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.BooleanUtils;

/**
 * Mail-like GroupWise item backed by a Mail object.
 */

public class GWMailBasics extends GWItem {

	private static final MNLogger logger = MNLoggerImpl.getMNLogger(GWMailBasics.class);

	protected EasyMailbox easyMailbox;
	protected Mail mail;
	/**
	 * A non-null parent marks this as a submail. The path methods then return the parent's message
	 * ID instead of a folder path.
	 */
	GWMailBasics parentMail = null;

	private static final String MD5KEY = "MD5KEY_PLACEHOLDER";

	public GWMailBasics(EasyMailbox easyMailbox) {
		super(easyMailbox);
		this.easyMailbox = easyMailbox;
		mail = new Mail();
	}

	public GWMailBasics(EasyMailbox easyMailbox, Mail mail) {
		super(easyMailbox, mail);
		this.easyMailbox = easyMailbox;
		this.mail = mail;
	}

	public GWMailBasics(EasyMailbox mailbox, Mail mail, GWMailBasics parentMail) {
		this(mailbox, mail);
		this.parentMail = parentMail;
	}

	/**
	 * Falls back to the current subject when there is no original subject.
	 */
	public String getOriginalSubject() {
		return mail.getOriginalSubject() == null ? mail.getSubject() : mail.getOriginalSubject();
	}

	/**
	 * Returns the original subject, or an underscore "_" when the mail has no
	 * subject.
	 * 
	 * @return
	 */
	public String getSubject() {
		return getOriginalSubject() == null ? "_" : getOriginalSubject();
	}

	/**
	 * The current subject is returned only when an original subject also exists; otherwise this
	 * returns "".
	 */
	public String getPersonalSubject() {
		String pers = (mail.getOriginalSubject() == null) ? null : mail.getSubject();
		return (pers == null) ? "" : pers;
	}

	/**
	 * An empty string means the tag has not been computed yet.
	 */
	private String checkSum = "";

	/**
	 * The tag is the hex form of the 16-byte MD5 digest of the message ID followed by MD5KEY. It
	 * is cached in checkSum after the first success. On an exception it returns "" and caches
	 * nothing, so the next call tries again.
	 */
	@Deprecated
	public String getMailTag() {
		if (checkSum.length() > 0)
			return checkSum;

		String digest = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			String mid = this.getMail().getMessageId();
			mid += MD5KEY;
			byte[] di = md.digest(mid.getBytes("UTF-8"));
			digest = Codecs.encodeHex(di);
			checkSum = digest;
		} catch (NoSuchAlgorithmException e) {
			logger.error("ERROR", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("ERROR", e);
		}
		return digest;
	}

	@Deprecated
	public void setMailTag() throws GWSoapAPIException {
		addAndUpdateCustomField("GWAMCS", getMailTag());
	}

	/**
	 * Only the custom field is sent, as an add change on a throwaway Mail. refresh() then replaces
	 * this.mail with a freshly fetched object, so a Mail obtained earlier from getMail() no longer
	 * reflects this item.
	 */
	public void addAndUpdateCustomField(String name, String value) throws GWSoapAPIException {
		Custom custom = new Custom();
		custom.setField(name);
		custom.setValue(value);
		CustomList customList = new CustomList();
		customList.getCustom().add(custom);
		Mail temp = new Mail();
		temp.setCustoms(customList);
		ItemChanges ic = new ItemChanges();
		ic.setAdd(temp);
		easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
		refresh();
	}

	public List<Custom> getCustomFields() {
		if (mail.getCustoms() == null)
			return null;
		return mail.getCustoms().getCustom();
	}

	/**
	 * Gets a custom field from a custom field name by Cases sensitive string
	 * comparison. If a Custom Field is not found a "" empty string is returned.
	 * If the field is empty, then a null string will be returned.
	 * 
	 * @param name
	 * @return
	 */
	public String getCustomFieldValue(String name) {
		// Returns null when the mail has no custom list, and "" when no field matches. Otherwise
		// it returns the first match's value, which may itself be null. Matching is
		// case-sensitive, and name must not be null.
		if (mail.getCustoms() == null)
			return null;
		List<Custom> cs = mail.getCustoms().getCustom();

		for (int i = 0; i < cs.size(); i++) {
			Custom c = cs.get(i);
			if (name.equals(c.getField())) {
				return c.getValue();
			}
		}
		return "";
	}

	/**
	 * Returns null both when there is no custom list and when no field matches.
	 */
	public CustomType getCustomFieldType(String name) {
		if (mail.getCustoms() == null)
			return null;
		List<Custom> cs = mail.getCustoms().getCustom();

		for (int i = 0; i < cs.size(); i++) {
			Custom c = cs.get(i);
			if (name.equals(c.getField())) {
				return c.getType();
			}
		}
		return null;
	}

	/**
	 * Checks the Message Parts of the Message Body. Returns true for exactly 1
	 * Message Part and throws an exception for more than 1. Returns false for
	 * 0 Message Parts, which indicates a Stub or an item without a body text
	 * message, and also when <code>mail</code> is <code>null</code>.
	 * 
	 * @return Returns true if there is a body in the message. False if no body.
	 * @throws GWSoapAPIException
	 */
	public boolean hasBodyText() throws GWSoapAPIException {
		// More than one part throws rather than picking one, so getBodyMessagePart can treat part
		// 0 as the whole body.
		if (mail == null)
			return false;
		if (mail.getMessage() == null)
			return false;
		if (mail.getMessage().getPart() == null)
			return false;
		if (mail.getMessage().getPart().size() <= 0)
			return false;
		if (mail.getMessage().getPart().size() == 1)
			return true;
		throw new GWSoapAPIException("Error: BodyMessagePart.size() == 2 for: " + getSubject() + " in " + toString());
	}

	/**
	 * Returns an empty part with a zero-length value instead of null, so callers can read the
	 * value without a null check.
	 */
	protected MessagePart getBodyMessagePart() throws GWSoapAPIException {
		if (hasBodyText())
			return mail.getMessage().getPart().get(0);
		else {
			MessagePart mp = new MessagePart();
			mp.setValue(new byte[0]);
			return mp;
		}
	}

	/**
	 * Replaces any existing body in the local Mail only; nothing is sent to the server. The text
	 * is stored as UTF-8 bytes.
	 */
	public void setBody(String body) throws UnsupportedEncodingException {
		MessagePart messagePart = new MessagePart();
		MessageBody messageBody = new MessageBody();
		messagePart.setValue(body.getBytes("UTF-8"));
		messageBody.getPart().add(messagePart);
		mail.setMessage(messageBody);
	}

	/**
	 * Creates the distribution and recipient list if they are missing. The recipient is always a
	 * TO user, and duplicates are not checked. The change stays local.
	 */
	public void addRecipientByName(String displayName, String email) {

		RecipientList recipientList = new RecipientList();
		if (mail.getDistribution() == null)
			mail.setDistribution(new Distribution());
		/*
		 * Make sure the RecipientList is not null for adding.
		 */
		if (mail.getDistribution().getRecipients() == null)
			mail.getDistribution().setRecipients(recipientList);
		/*
		 * Get a new recipient and add it to the recipient list.
		 */
		mail.getDistribution().getRecipients().getRecipient();

		Recipient recipient = new Recipient();
		recipient.setDisplayName(displayName);
		recipient.setEmail(email);
		recipient.setDistType(DistributionType.TO);
		recipient.setRecipType(RecipientType.USER);

		mail.getDistribution().getRecipients().getRecipient().add(recipient);
	}

	/**
	 * Never returns null. The fallback Distribution is not attached to the mail, so changes made
	 * to it are lost.
	 */
	public Distribution getSaveDistribution() {
		if (mail.getDistribution() == null) {
			logger.debug("WARNING: Email has no Distribution Information:" + this);
			return new Distribution();
		} else
			return mail.getDistribution();
	}

	/**
	 * Returns the sender as an RFC 822 address, fixing up a missing or odd
	 * display name. Returns "" when there is no sender.
	 * 
	 * @return
	 */
	public String getFromDisplayNameAndEMailAddr() {
		From f = getSaveDistribution().getFrom();
		if (Service.hasLength(f)) {
			EMailAddress ea = EMailAddress.fixEMailAddress(f.getDisplayName(), f.getEmail());
			return ea.getRFC822Address();
		}
		return "";
	}

	public From getFrom() {
		return getSaveDistribution().getFrom();
	}

	public String getFromUUID() {
		From f = getSaveDistribution().getFrom();
		if (f == null)
			return "";
		return f.getUuid();
	}

	public String getFromDisplayName() {
		From f = getSaveDistribution().getFrom();
		if (f == null)
			return "";
		return f.getDisplayName();
	}

	public String getFromEmail() {
		From f = getSaveDistribution().getFrom();
		if (f == null)
			return "";
		return f.getEmail();
	}

	public RecipientStatus getRecipientStatus(int i) {
		return getRecipients().get(i).getRecipientStatus();
	}

	/**
	 * One address per recipient, in the same order as getRecipients().
	 */
	public EMailAddress[] getRecipientsAsEMailAddress() {
		List<Recipient> r = getRecipients();
		EMailAddress[] ea = new EMailAddress[r.size()];
		for (int i = 0; i < r.size(); i++) {
			ea[i] = EMailAddress.getPartiallyCorrectedEMailAddress(r.get(i).getDisplayName(),
					r.get(i).getEmail(),
					r.get(i).getUuid(),
					r.get(i).getDistType().value());
		}
		return ea;
	}

	/**
	 * The empty list returned when there are no recipients is detached, so adding to it does not
	 * change the mail. Otherwise this is the mail's own list.
	 */
	public List<Recipient> getRecipients() {
		if (getSaveDistribution().getRecipients() == null || getSaveDistribution().getRecipients().getRecipient() == null) {
			return new ArrayList<Recipient>();
		}

		return getSaveDistribution().getRecipients().getRecipient();
	}

	/*
	 * The To:, CC: and BCC: fields as single strings taken from the
	 * distribution. Prefer getRecipients() for structured access.
	 */

	public String getTo() {
		return getSaveDistribution().getTo();
	}

	public String getCC() {
		return getSaveDistribution().getCc();
	}

	public String getBCC() {
		return getSaveDistribution().getBc();
	}

	public Mail getMail() {
		return mail;
	}

	/**
	 * Never returns null. nineteenSeventy stands in for a missing date.
	 */
	public Calendar getDelivered() {
		Calendar cal = safeNull(mail.getDelivered());
		return cal == null ? nineteenSeventy : cal;
	}

	public Calendar getCreated() {
		Calendar cal = safeNull(mail.getCreated());
		return cal == null ? nineteenSeventy : cal;
	}

	public String getDeliveredAsSQLDate() {
		return DateUtilsFast.getUtcSqlDateFormat().format(getDelivered().getTime());
	}

	public String getCreatedAsSQLDate() {
		return DateUtilsFast.getUtcSqlDateFormat().format(getCreated().getTime());
	}

	public String getModifiedAsSQLDate() {
		return DateUtilsFast.getUtcSqlDateFormat().format(getModified().getTime());
	}

	/**
	 * Returns the attachments of this mail.
	 * <p>
	 * WARNING: Attachments can take lots of memory; keep the lifespan of the
	 * returned object short.
	 * 
	 * @return the attachments of this mail
	 */
	public GWAttachments getAttachments() {
		return new GWAttachments(easyMailbox, this);
	}

	/**
	 * Returns the folder ID of the mail, taking the deletion status into
	 * account.
	 * 
	 * @return The Folder ID of the mail based:
	 *         <code> ((Mail)display).getContainer().get(0).getValue()</code>
	 * @throws BadContainerException
	 */
	public String getContainer() throws BadContainerException {
		return getContainer(false);
	}

	/**
	 * Returns the folder ID of the mail. Deleted items resolve to the Trash
	 * system folder unless <code>ignoreDeletionStatus</code> is set; sent items
	 * stored in the Mailbox or Calendar resolve to the SentItems system folder.
	 */
	public String getContainer(boolean ignoreDeletionStatus) throws BadContainerException {
		// Folder ID rules, in order. No container references throws BadContainerException. The
		// first reference's value is used, or else the first non-null value in the list, and it
		// throws when every value is null. A deleted item, unless ignoreDeletionStatus is set,
		// resolves to the Trash system folder whatever its container is. A "sent" item whose
		// folder is of type Mailbox or Calendar resolves to SentItems.
		List<ContainerRef> cr = mail.getContainer();
		if (cr == null || (cr.size() == 0)) {
			throw new BadContainerException("No Container returned from getContainer()");
		}

		String id = cr.get(0).getValue();
		if (cr.size() > 1) logger.warn("Container is linked to multiple items, only first is chosen");

		/*
		 * The first reference has no value: take the first non-null one.
		 */
		if (id == null) {
			for (int i = 0; i < cr.size(); i++) {
				if (cr.get(i) != null) {
					id = cr.get(i).getValue();
				}
				if (id != null) break;
			}
			if (id == null) {
				throw new BadContainerException(
						"All Container References contain null pointers. There's nothing to be done, except MAYBE a GWCHECK or Novell support request");
			}
		}

		// Deletion wins over the sent-items rule, because it is checked first.
		boolean deleted = isDeleted() && !ignoreDeletionStatus;
		try {
			if (deleted) {
				return easyMailbox.getFolderCache().getSystemFolderHashMap().get("Trash");
			}
			if ("sent".equals(getBoxType())) {
				FolderInfo fi = easyMailbox.getFolderCache().getFolderHashMap().get(id);
				// This exception is not caught below, because the catch only takes
				// GWSoapAPIException. A sent item whose folder is missing from the cache therefore
				// fails instead of falling back to the raw ID.
				if (fi == null) {
					throw new BadContainerException("FolderInfo not found in cache");
				}
				if ("Mailbox".equals(fi.getFolderTypeStr()) || "Calendar".equals(fi.getFolderTypeStr())) {
					return easyMailbox.getFolderCache().getSystemFolderHashMap().get("SentItems");
				}
			}
		} catch (GWSoapAPIException re) { //fall back to the container id
		}

		return id;
	}

	/**
	 * Returns SHARED_NOTSHARED when the folder is not in the cache.
	 */
	public int sharedFolderStatus() throws GWSoapAPIException, BadContainerException {
		FolderInfo fi = getFolderInfo(getContainer(false));
		if (fi == null)
			return FolderInfo.SHARED_NOTSHARED;
		else
			return fi.getSharedStatus();
	}

	public FolderInfo getFolderInfo(String folderID) throws GWSoapAPIException {
		return easyMailbox.getFolderCache().getFolderHashMap().get(folderID);

	}

	/**
	 * Returns the name path of this message's folder, or the message ID of the
	 * parent message if this is a submessage.
	 */
	public String getParents() throws BadContainerException, GWSoapAPIException {
		return getParents(false);
	}

	/**
	 * For a submail this returns the parent's message ID, not a name path. Callers get a String
	 * either way and cannot tell the two apart.
	 */
	public String getParents(boolean ignoreDeletionStatus) throws BadContainerException, GWSoapAPIException {
		if (parentMail != null) {
			return parentMail.getMsgID();
		} else {
			return easyMailbox.getFolderCache().getNamePath(getContainer(ignoreDeletionStatus));
		}
	}

	/**
	 * Returns the name path of this message's folder, or the message ID of the
	 * parent message if this is a submessage.
	 */
	public String getFriendlyNameList() throws GWSoapAPIException, BadContainerException {
		if (parentMail != null) {
			return parentMail.getMsgID();
		} else {
			return easyMailbox.getFolderCache().getNamePath(getContainer());
		}
	}

	public String getParentIDsAsString() throws GWSoapAPIException, BadContainerException {
		return getParentIDsAsString(false);
	}

	/**
	 * Returns the type path of this message's folder, or the message ID of the
	 * parent message if this is a submessage.
	 */
	public String getParentIDsAsString(boolean ignoreDeletionStatus) throws GWSoapAPIException, BadContainerException {
		if (parentMail != null) {
			return parentMail.getMsgID();
		} else {
			return easyMailbox.getFolderCache().getTypePath(getContainer(ignoreDeletionStatus));
		}
	}

	public String getFolderTypesLiat() throws GWSoapAPIException, BadContainerException {
		if (parentMail != null) {
			return parentMail.getMsgID();
		} else {
			return easyMailbox.getFolderCache().getTypePath(getContainer());
		}
	}

	/**
	 * Returns the folder ID path of this message's folder, or the message ID
	 * of the parent message if this is a submessage.
	 */

	public String getContainerList() throws GWSoapAPIException, BadContainerException {
		if (parentMail != null) {
			return parentMail.getMsgID();
		} else {
			return easyMailbox.getFolderCache().getParentPath(getContainer());
		}
	}

	public boolean isSubmail() {
		if (parentMail != null)
			return true;
		else
			return false;
	}

	public boolean isTrue(Boolean b) {
		return (b == null) ? false : b.booleanValue();
	}

	/**
	 * Words appear in a fixed order and are joined by commas. For example, an opened and read item
	 * gives "opened,read". A missing status gives "".
	 */
	public String getStatusAsWordList() {
		List<String> al = new ArrayList<String>();

		ItemStatus status = getMail().getStatus();
		if (status == null) {
			logger.debug("getStatusAsWordList(): status == null, returning \"\"");
			return "";
		}

		if (isTrue(status.isPrivate())) al.add("private");
		if (isTrue(status.isAccepted())) al.add("accepted");
		if (isTrue(status.isCompleted())) al.add("completed");
		if (isTrue(status.isDelegated())) al.add("delegated");
		if (isTrue(status.isDeleted())) al.add("deleted");
		if (isTrue(status.isForwarded())) al.add("forwarded");
		if (isTrue(status.isOpened())) al.add("opened");
		if (isTrue(status.isRead())) al.add("read");
		if (isTrue(status.isReplied())) al.add("replied");

		String[] sa = al.toArray(new String[] {});
		return StringUtils.join(sa, ',');
	}

	/**
	 * Throws ClassCastException unless the mail is a PhoneMessage.
	 */
	public GWPhone getGWPhoneCast() {
		return new GWPhone(getEasyMailbox(), (PhoneMessage) getMail());
	}

	/**
	 * An entry is counted by one of two rules. If it has a hidden flag, it counts only when the
	 * flag is FALSE. If it has none, it counts unless it is an item reference, has a content ID
	 * (inline content), or is named Mime.822 or Text.htm in any case. Null entries never count.
	 * Example: hidden=false, hidden=true, no flag named "TEXT.HTM", and no flag plain file gives
	 * 2.
	 */
	public int getAttachmentCount() {
		if (mail.getAttachments() == null)
			return 0;
		List<AttachmentItemInfo> aii = mail.getAttachments().getAttachment();

		if (aii == null || aii.size() == 0)
			return 0;

		int count = 0;
		for (int i = 0; i < aii.size(); i++) {
			AttachmentItemInfo info = aii.get(i);
			if (info != null) {
				Boolean hidden = info.isHidden();
				if (hidden == null) { //No hidden attribute: count all except references and known pseudo attachments
					if (
					//item references are hidden items.
					!(info.getId() != null && BooleanUtils.isTrue(info.getId().isItemReference())) &&

							//inline content referenced by content id
							!(Service.hasLength(info.getContentId())) &&
							!("Mime.822".equalsIgnoreCase(info.getName())) &&
							!("Text.htm".equalsIgnoreCase(info.getName()))

					) {
						count++;
					}
				} else { //hidden attribute present
					if (Boolean.FALSE == info.isHidden()) {
						count++;
					}
				}
			}
		}
		return count;

	}

	/**
	 * Returns "unknown" when the mail or its source is null. getContainer compares this against
	 * "sent".
	 */
	public String getBoxType() {
		if (mail == null)
			return "unknown";
		if (mail.getSource() == null) {
			logger.debug("getBoxType: unknown");
			return "unknown";
		}
		return mail.getSource().value();
	}

	public String getSource() {
		return mail.getSource().value();
	}

	public String getItemType() {
		// Simple name of the runtime class. For example, com.novell.groupwise.ws2.Appointment
		// gives "Appointment".
		String className = mail.getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public String getMsgIDforIMAP() {
		return mail.getMessageId();
	}

	public String getUniqueID() {
		return mail.getId();
	}

	/**
	 * If MsgId is empty, the item ID is used instead. When that ID has an '@' after its first
	 * character, only the first of at most two pieces split by AT_SEP is kept. It throws a
	 * RuntimeException if neither gives a value.
	 */
	public String getMsgID() {
		String msgid = mail.getMsgId();
		if (!Service.hasLength(msgid)) {
			logger.debug("mail has no MsgId using Id instead: " + toString());
			msgid = mail.getId();
			if (msgid != null && msgid.indexOf('@') > 0) {
				msgid = EasyAddressBook.AT_SEP.split(msgid, 2)[0];
			}
		}

		if (!Service.hasLength(msgid)) throw new RuntimeException("mail has no msgid: " + toString());
		return msgid;
	}

	public String getPriority() {
		if (mail.getOptions() == null || mail.getOptions().getPriority() == null) {
			logger.warn("mail has no priority: " + toString());
			return "";
		}
		return mail.getOptions().getPriority().value();
	}

	/**
	 * Will break if this is not an appointment
	 * 
	 * @return
	 */
	public GWAppointment getGWAppointmentCast() {
		// Throws ClassCastException unless the mail is an Appointment.
		return new GWAppointment(easyMailbox, (Appointment) mail);
	}

	@Override
	public String toString() {
		String p = "path_not_found";
		try {
			p = getParents();
		} catch (GWSoapAPIException e) {
			logger.debug("ERROR", e);
		} catch (BadContainerException e) {
			logger.debug("ERROR", e);
		}
		// Folder lookup errors only yield "path_not_found", so toString can be used while the
		// container is unresolved.
		return "Email: " + p + "\\" + getSubject() + " (" + getDeliveredAsSQLDate() + ")";
	}

	/**
	 * Returns the size of the mail, or -1 if the size is unknown.
	 * 
	 * @return
	 */
	public long getSize() {
		// -1 means the size is unknown. The int size is widened to long.
		Integer size = mail.getSize();
		if (size == null)
			return -1;
		return size.intValue();
	}

	public GWMailBasics getParentMail() {
		return parentMail;
	}

	/**
	 * Returns the raw ID, or "" when there is no primary category.
	 */
	public String getPrimaryCategoryID() {
		if (mail.getCategories() == null) return "";
		String primary = mail.getCategories().getPrimary();
		if (!Service.hasLength(primary)) return "";
		return primary;
	}

	public String getPrimaryCategory() throws GWSoapAPIException {
		if (mail.getCategories() == null) return "";
		String primary = mail.getCategories().getPrimary();
		if (!Service.hasLength(primary)) return "";
		return easyMailbox.getCategoryName(primary);
	}

	/**
	 * Returns the category name, or the ID when no name is found.
	 */
	public String getPrimaryCategory2() throws GWSoapAPIException {
		if (mail.getCategories() == null) return "";
		String primary = mail.getCategories().getPrimary();
		if (!Service.hasLength(primary)) return "";
		String categoryName = easyMailbox.getCategoryName(primary);
		if (Service.hasLength(categoryName)) return categoryName;
		return primary;
	}

	/**
	 * One entry per category ID, in the same order, holding whatever getCategoryName returns
	 * without filtering.
	 */
	public String[] getCategories() throws GWSoapAPIException {
		ArrayList<String> al = new ArrayList<String>();
		if (mail.getCategories() != null) {
			List<String> catIDs = mail.getCategories().getCategory();
			if (catIDs != null) {
				for (int i = 0; i < catIDs.size(); i++) {
					String catID = catIDs.get(i);
					al.add(easyMailbox.getCategoryName(catID));
				}
			}
		}
		return al.toArray(new String[] {});
	}

	/**
	 * Same as getCategories, but falls back to the ID when no name is found.
	 */
	public String[] getCategories2() throws GWSoapAPIException {
		ArrayList<String> al = new ArrayList<String>();
		if (mail.getCategories() != null) {
			List<String> catIDs = mail.getCategories().getCategory();
			if (catIDs != null) {
				for (int i = 0; i < catIDs.size(); i++) {
					String catID = catIDs.get(i);
					String categoryName = easyMailbox.getCategoryName(catID);
					if (Service.hasLength(categoryName)) {
						al.add(categoryName);
					} else { //in the event of no name lookup available return the Category ID.
						al.add(catID);
					}
				}
			}
		}
		return al.toArray(new String[] {});
	}

	/**
	 * Adds a Category From its name. If the category does not exist then it is
	 * added first. The color value is set to 0. This method simply is a call to
	 * <code>addCategory(name,0)</code>
	 * 
	 * @param name
	 *        a name for the Category
	 * @throws GWSoapAPIException
	 */
	public void addCategory(String name) throws GWSoapAPIException {
		addCategory(name, 0);
	}

	/**
	 * Adds a Category From its name. If the category does not exist then it is
	 * added first with the given color. If the mail has no primary category,
	 * the added one becomes primary.
	 * 
	 */
	public void addCategory(String name, long color) throws GWSoapAPIException {
		// The category must exist before getCategoryID(name) below can return its ID, so
		// addNewCategory comes first. The mail's own category IDs are kept, and the set drops
		// duplicates. An existing primary is kept. Otherwise the new category becomes primary. The
		// local mail is not refreshed afterwards.
		easyMailbox.addNewCategory(name, color);

		String primary = getPrimaryCategoryID();
		Mail temp = new Mail();
		HashSet<String> set = new HashSet<String>();
		List<String> categories = getCategoryIDs();
		for (int i = 0; i < categories.size(); i++) {
			set.add(easyMailbox.getRealID(categories.get(i)));
		}
		set.add(easyMailbox.getCategoryID(name));
		if (!Service.hasLength(primary)) primary = easyMailbox.getCategoryID(name);

		CategoryRefList crl = new CategoryRefList();
		crl.setPrimary(primary);
		crl.getCategory().addAll(set);
		temp.setCategories(crl);
		ItemChanges ic = new ItemChanges();
		ic.setAdd(temp);
		easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
	}

	/**
	 * Removes the Category with a specific ID. This allows identity based
	 * separation when two categories share the same display name.
	 */
	public void removeCategoryID(String id) throws GWSoapAPIException {
		// Sends a delete change holding only this ID.
		Mail temp = new Mail();
		CategoryRefList crl = new CategoryRefList();
		crl.getCategory().add(id);
		temp.setCategories(crl);
		ItemChanges ic = new ItemChanges();
		ic.setDelete(temp);
		easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
	}

	/**
	 * Removes all Categories of this mail with a specific name (case
	 * insensitive), including duplicates. Use removeCategoryID(String) to
	 * remove a single one.
	 */
	public void removeCategory(String name) throws GWSoapAPIException {
		// Every category whose name matches, ignoring case, is removed, so duplicate names all go.
		// No match sends nothing: an empty delete would remove all categories. name must not be null.
		Mail temp = new Mail();
		ArrayList<String> al = new ArrayList<String>();
		if (mail.getCategories() != null) {
			List<String> catIDs = mail.getCategories().getCategory();
			if (catIDs != null) {
				CategoryRefList crl = new CategoryRefList();
				for (int i = 0; i < catIDs.size(); i++) {
					String catID = catIDs.get(i);
					if (name.equalsIgnoreCase(easyMailbox.getCategoryName(catID))) {
						al.add(catID);
					}
				}
				crl.getCategory().addAll(al);
				temp.setCategories(crl);
				ItemChanges ic = new ItemChanges();
				ic.setDelete(temp);
				if (!al.isEmpty())
					easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
			}
		}
	}

	/**
	 * Replaces name oldName with name newName. The color value is set to 0.
	 */
	public void replaceCategory(String oldName, String newName) throws GWSoapAPIException {
		replaceCategory(oldName, newName, 0);
	}

	/**
	 * Replaces name oldName with name newName, creating newName with the given
	 * color if needed. If the old Category is primary for this email, the new
	 * one is set as primary.
	 */
	public void replaceCategory(String oldName, String newName, long color) throws GWSoapAPIException {
		if (!Service.hasLength(oldName)) throw new IllegalArgumentException("oldName may not be empty");
		if (!Service.hasLength(newName)) throw new IllegalArgumentException("newName may not be empty");
		//Safely add new category
		easyMailbox.addNewCategory(newName, color);

		Mail oldTempMail = new Mail();
		Mail newTempMail = new Mail();
		ArrayList<String> oldList = new ArrayList<String>();
		ArrayList<String> newList = new ArrayList<String>();

		String[] categoryIDs = easyMailbox.getCategoryIDs();
		for (int i = 0; i < categoryIDs.length; i++) {
			String catID = categoryIDs[i];
			if (oldName.equalsIgnoreCase(easyMailbox.getCategoryName(catID))) {
				oldList.add(catID);
			}
			if (newName.equalsIgnoreCase(easyMailbox.getCategoryName(catID))) {
				newList.add(catID);
			}
		}

		CategoryRefList oldcrl = new CategoryRefList();
		CategoryRefList newcrl = new CategoryRefList();
		//Fill the CategoryRefList. Add the first category in the list.
		if (oldList.size() > 0) {
			oldcrl.getCategory().add(oldList.get(0));
			// The primary moves only when the primary category name equals oldName exactly. This
			// comparison is case-sensitive, unlike the matching above.
			if (getPrimaryCategory().equals(oldName)) {
				oldcrl.setPrimary(easyMailbox.getCategoryID(oldName));
				newcrl.setPrimary(easyMailbox.getCategoryID(newName));
			}

		}
		oldTempMail.setCategories(oldcrl);
		if (newList.size() > 0) {
			newcrl.getCategory().add(newList.get(0));
		}
		newTempMail.setCategories(newcrl);

		ItemChanges ic = new ItemChanges();
		ic.setDelete(oldTempMail);
		ic.setAdd(newTempMail);
		easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
	}

	/**
	 * Get a list of the category IDs as reference.
	 */
	@Deprecated
	public List<String> getCategoryIDs() {
		if (mail.getCategories() != null) {
			return mail.getCategories().getCategory();
		} else {
			return new ArrayList<String>();
		}
	}

	
	/**
	 * Replaces the Mail object with a fresh fetch in the peek-and-recipient-status view. The
	 * category methods do not call this, so the local copy stays stale until it is called.
	 */
	public void refresh() throws GWSoapAPIException {
		mail = (Mail) easyMailbox.getEasySoap().getItem(mail.getId(), EasyFilter.getMailPeekAndRecipientStatusView());
	}

	
	/**
	 * Removes the primary Category when id is null. Setting a primary Category
	 * is not supported.
	 */
	@Deprecated
	public void setPrimaryCategory(String id) throws GWSoapAPIException {
		// A null id sends a delete for the current primary category reference.
		Mail temp = new Mail();
		CategoryRefList crl = new CategoryRefList();

		ItemChanges ic = new ItemChanges();
		if (id == null) {
			crl.setPrimary(getPrimaryCategoryID());
			temp.setCategories(crl);
			ic.setDelete(temp);
			easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
		} else {
			throw new UnsupportedOperationException("not yet implemented");
		}
	}

	@Deprecated
	public void removeAllCategories() throws GWSoapAPIException {
		Mail temp = new Mail();
		CategoryRefList crl = new CategoryRefList();

		ItemChanges ic = new ItemChanges();
		temp.setCategories(crl);
		ic.setDelete(temp);
		easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0));
	}

	public boolean isInternet() {
		return BooleanUtils.isTrue(mail.isInternet());
	}

	public String getSubType() {
		return mail.getSubType();
	}

	/**
	 * The comparison with "Stub" ignores case.
	 */
	public boolean isStub() {
		return "Stub".equalsIgnoreCase(getSubType());
	}

	/**
	 * A missing status counts as not deleted.
	 */
	public boolean isDeleted() {
		if (mail.getStatus() != null) {
			return BooleanUtils.isTrue(mail.getStatus().isDeleted());
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	
	public Calendar safeNull(XMLGregorianCalendar e) {
		return DT.safeNull(e);
	}

}
