/*
 * Wraps one GroupWise address book, identified by its id, for looking up users, groups and
 * resources through the SOAP interface of a GWSoapClient. Lookups by item id go straight to
 * getItem and cast the result. Ids for system book entries are built as
 * uuid@type:GroupWiseSystemAddressBook@52. Searches either ask the server for a filtered list in a
 * single getItems call, or walk an EasyCursor2 over the book, keep only items of exactly the
 * wanted class and copy them into a typed array.
 */
package com.dorroren.gweasysoap;

import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AddressBook;
import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Contact;
import com.novell.groupwise.ws2.ContactType;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Group;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class EasyAddressBook {
	
	public static final Pattern COLON_SEP = Pattern.compile(":");
    public static final Pattern AT_SEP = Pattern.compile("@");
    private static final MNLogger logger = MNLoggerImpl.getMNLogger(EasyAddressBook.class);

	/**
	 * Type codes placed after the '@' in the item ids built by the ...ForUUID methods; for
	 * example, a user id becomes uuid@56:GroupWiseSystemAddressBook@52.
	 */
	public final static int RECIPIENT_TYPE_RESOURCE = 55;
	public final static int RECIPIENT_TYPE_USER = 56;
	public final static int RECIPIENT_TYPE_ORGANIZATION = 57;
	public final static int RECIPIENT_TYPE_GROUP = 58;
	public final static int SYSTEM_VIEW_RIGHT = 52;
	public final static String GWSysABookName = "GroupWiseSystemAddressBook";
	/**
	 * Evaluates to GroupWiseSystemAddressBook@52 and forms the part after ':' in composed item
	 * ids.
	 */
	public final static String GWSysABookNameAndRight = GWSysABookName + "@" + SYSTEM_VIEW_RIGHT;

	private final IEasySoap easySoap;
	private final String id;
	private final GWSoapClient sc;

	public EasyAddressBook(GWSoapClient sc, String id)
	{
		this.sc = sc;
		this.easySoap = sc.getEasySoap();
		this.id = id;
	}

	/**
	 * Scans the list in server order and returns the first book whose id starts with
	 * GroupWiseSystemAddressBook@, or null when none does.
	 */
	public static AddressBook getSystemAddressBook(GWSoapClient sc) throws GWSoapAPIException
	{
		IEasySoap easySoap = sc.getEasySoap();
		List<AddressBook> books = easySoap.getAddressBookList();
		for (int i=0; i<books.size(); i++)
		{
			AddressBook ab = books.get(i);
			if (ab.getId().startsWith(GWSysABookName + "@")) {
				return ab;
			}
		}
		return null;
	}
	
	public static EasyAddressBook getEasySystemAddressBook(GWSoapClient sc) throws GWSoapAPIException {
		// The matched book's full id, including the part after '@', becomes this wrapper's id.
		String id = getSystemAddressBook(sc).getId();
		return new EasyAddressBook(sc,id);
	}
	
	/**
	 * Search the address book for user.
	 */
	public Contact[] searchUser(String namePart) throws GWSoapAPIException {
		// Matches contacts whose last name or first name contains namePart; the cursor walk also
		// drops any item that is not exactly a Contact.
		Filter f = EasyFilter.getTypeAndOpFilter(
						"Contact",
						"lastName", FilterOp.CONTAINS, namePart,
						FilterOp.OR,
						"firstName", FilterOp.CONTAINS, namePart
						);
		// toArray gives an Object[], so the elements are copied into a Contact[] rather than the
		// array being cast.
		Object[] o = getSystemAddressBookEntries(Contact.class,null,f).toArray();
		Contact[] contacts = new Contact[o.length];
		System.arraycopy(o,0,contacts,0,o.length);
		return contacts;
	}
	
	public Contact[] getUsers(String postOffice) throws GWSoapAPIException {
		return getUsers(postOffice, null);
	}
	
	/**
	 * Unlike the cursor-based lists, this does no class check. If the server returns an item that
	 * is not a Contact, System.arraycopy throws ArrayStoreException.
	 */
	public Contact[] getUsers(String postOffice, String domain) throws GWSoapAPIException {
		List<Item> items = getAddressBookItems(postOffice, domain, ContactType.CONTACT);
		Contact[] contacts = new Contact[items.size()];
		System.arraycopy(items.toArray(),0,contacts,0,items.size());
		return contacts;
	}
	
	public Resource[] getResources(String postOffice) throws GWSoapAPIException {
		return getResources(postOffice, null);
	}
	
	public Resource[] getResources(String postOffice, String domain) throws GWSoapAPIException {
		List<Item> items = getAddressBookItems(postOffice, domain, ContactType.RESOURCE);
		Resource[] resources = new Resource[items.size()];
		System.arraycopy(items.toArray(),0,resources,0,items.size());
		return resources;
	}

	/**
	 * Joins the type, post office and optional domain conditions with AND. A null domain leaves
	 * out the domain condition, so entries from every domain match.
	 */
	private List<Item> getAddressBookItems(String postOffice, String domain, ContactType contactType) throws GWSoapAPIException {
		EasyFilter ef = new EasyFilter();
		ef.addFilterElement(FilterOp.EQ, "@type", contactType.value());
		ef.addFilterElement(FilterOp.EQ, "postOffice", postOffice);
		if (domain != null) {
			ef.addFilterElement(FilterOp.EQ, "domain", domain);
		}
		return easySoap.getItems(id, null, ef.getFilter(FilterOp.AND), null, 0);
	}
	
	public String convertUUIDtoUserID(String uuid) throws GWSoapAPIException {
		String ret = null;
		// For example, abc@56:GroupWiseSystemAddressBook@52 is cut to abc. An '@' at index 0 is
		// not treated as a separator, and the string is kept whole.
		if (uuid.indexOf('@') > 0)
		{
			uuid = AT_SEP.split(uuid)[0];
		}

		// With fast set, the user is fetched directly by its composed item id instead of through a
		// filtered search.
		boolean fast = true;

		if (fast)
		{
			Contact userForUUID = getUserForUUID(uuid);
			ret = userForUUID.getUserid();
		} else {
			//find the user using the uuid number
			Filter f = EasyFilter.getOpFilter("@type", FilterOp.EQ, "Contact", FilterOp.AND, "uuid", FilterOp.EQ, uuid);
			if (f != null)
			{
				List<Item> items = easySoap.getItems(id, null, f, null, 0);
				if (items.size() > 0)
				{
					Contact c = (Contact)items.get(0);
					ret = c.getUserid();
				}
			}
		}
		return ret;
	}
	
	public Contact getUserForUUID(String uuid) throws GWSoapAPIException {
		// For example, uuid abc gives the item id abc@56:GroupWiseSystemAddressBook@52.
		return getUser(uuid + '@' +RECIPIENT_TYPE_USER + ':' + GWSysABookNameAndRight);
	}
	
	public Group getGroupForUUID(String uuid) throws GWSoapAPIException {
		return getGroup(uuid + '@' + RECIPIENT_TYPE_GROUP + ':' + GWSysABookNameAndRight);
	}

	public Resource getResourceForUUID(String uuid) throws GWSoapAPIException {
		return getResource(uuid + '@' +RECIPIENT_TYPE_RESOURCE + ':' + GWSysABookNameAndRight);
	}
	
	@Deprecated
	public Contact[] getUserForDisplayName(String name) throws GWSoapAPIException {
		return getUserForField("displayName",name);
	}
	
	@Deprecated
	public Contact[] getUserForField(String name, String value) throws GWSoapAPIException {
		//find the users whose field contains the value
		Filter f = EasyFilter.getOpFilter("@type",FilterOp.EQ,"Contact",FilterOp.AND, name, FilterOp.CONTAINS,value);
		List<Item> items = easySoap.getItems(id,null,f,null,0);
		// A null item list gives an empty array rather than an exception.
		if (items == null) return new Contact[0];
		ArrayList<Contact> al = new ArrayList<Contact>();
		for(int i=0; i<items.size(); i++) {
			if (items.get(i) instanceof Contact) {
				al.add((Contact)items.get(i));
			}
		}
		Contact[] c = new Contact[items.size()];
		al.toArray(c);
		return c;
	}
	
	public AddressBookItem getAddressbookItem(String itemId, List<String> view) throws GWSoapAPIException
	{
		// Throws ClassCastException if the id names an item that is not an AddressBookItem. The
		// typed getters below add a second cast of the same kind.
		return (AddressBookItem)easySoap.getItem(itemId, view);
	}
	
	public Contact getUser(String itemId) throws GWSoapAPIException
	{
		return (Contact)getAddressbookItem(itemId, null);
	}

	public Resource getResource(String itemId) throws GWSoapAPIException
	{
		return (Resource)getAddressbookItem(itemId, null);
	}

	public Group getGroup(String itemId) throws GWSoapAPIException
	{
		// Groups are read with the group view from EasyFilter, while users and resources pass no
		// view.
		return (Group)getAddressbookItem(itemId, EasyFilter.getGroupView());
	}


	public Group[] searchGroup(String namePart) throws GWSoapAPIException
	{
		// Matches groups whose username contains namePart.
		Filter f = EasyFilter.getOpFilter("@type", FilterOp.EQ, "Group",
				FilterOp.AND,
				"username", FilterOp.CONTAINS, namePart
				);
		Object[] o = getSystemAddressBookEntries(Group.class,EasyFilter.getGroupView(),f).toArray();
		Group[] groups = new Group[o.length];
		System.arraycopy(o,0,groups,0,o.length);
		return groups;
	}

	public Group searchOneGroup(String name) throws GWSoapAPIException
	{
		// Matches the username exactly. When several groups match, the first one returned by the
		// cursor is used.
		Filter f = EasyFilter.getOpFilter("@type",FilterOp.EQ, "Group", FilterOp.AND, "username",FilterOp.EQ,name);
		Vector<Item> v = getSystemAddressBookEntries(Group.class, EasyFilter.getGroupView(), f);
		// No match gives null instead of an exception.
		if (v.size() == 0)
		{
			return null;
		} else if (v.size() > 1) {
			logger.debug("searchOneGroup() returned more than 1 element");
		}
		return (Group)v.get(0);
	}
	
	public Contact[] getUser() throws GWSoapAPIException {
		// Lists every Contact by reading the whole book through the cursor in batches. getGroups
		// and getResources work the same way.
		Object[] o = getSystemAddressBookEntries(Contact.class,null,EasyFilter.getTypeFilter("Contact")).toArray();
		Contact[] contacts = new Contact[o.length];
		System.arraycopy(o,0,contacts,0,o.length);
		return contacts;
	}

	public Group[] getGroups() throws GWSoapAPIException {
		Object[] o = getSystemAddressBookEntries(Group.class,EasyFilter.getGroupView(),EasyFilter.getTypeFilter("Group")).toArray();
		Group[] groups = new Group[o.length];
		System.arraycopy(o,0,groups,0,o.length);
		return groups;
	}

	public Resource[] getResources() throws GWSoapAPIException {
		Object[] o = getSystemAddressBookEntries(Resource.class,null,EasyFilter.getTypeFilter("Resource")).toArray();
		Resource[] resources = new Resource[o.length];
		System.arraycopy(o,0,resources,0,o.length);
		return resources;
	}

	/**
	 * Opens a cursor with count 0, which means no item limit, on this book through the client's
	 * mailbox. It reads the cursor to the end, when EasyCursor2 destroys it, and collects the
	 * matching items in order.
	 */
	private Vector<Item> getSystemAddressBookEntries(Class<?> myclass, List<String> view, Filter filter) throws GWSoapAPIException {
		Vector<Item> v = new Vector<Item>();
		EasyCursor2 ec = new EasyCursor2(sc.getEasyMailbox(),id, view, filter,0);
		while(ec.hasMoreElements()) {
			Item item = ec.nextItem().getItem();
			// Uses equals rather than instanceof, so an instance of a subclass of myclass is
			// dropped as well.
			if (item.getClass().equals(myclass)) {
				v.add(item);
			}
		}
		return v;
	}

	public String getAddressBookID() {
		return id;
	}
	
	public IEasySoap getEasySoap() {
		return easySoap;
	}

}
