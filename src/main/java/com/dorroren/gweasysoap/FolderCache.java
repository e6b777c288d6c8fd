/*
 * Builds and serves an in-memory map from GroupWise folder IDs to FolderInfo records, filled once
 * by the constructor and then read, or lazily extended, by the path lookups. initialize() gets the
 * folder list either by walking the tree child by child or with one bulk call, chosen by the
 * folder.list.recursive property. It stores one entry per usable folder and may add extra entries
 * for folders shared with the user. A second pass then walks each entry's parent chain to build
 * backslash-separated name and type paths. Folder IDs missing from the cache are fetched from the
 * server on demand, cached, and given paths the same way.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.Service;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.ContainerItem;
import com.novell.groupwise.ws2.ContainerRef;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.QueryFolder;
import com.novell.groupwise.ws2.SharedFolder;
import com.novell.groupwise.ws2.SystemFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * FolderCache contains a working cache of relevant information for each folder.
 * 
 * See FolderInfo for further details.
 */
public class FolderCache {
    private static final MNLogger logger = MNLoggerImpl.getMNLogger(FolderCache.class);

    /**
     * Passed into every folder listing call, so these two flags decide whether IMAP and NNTP
     * folders appear in the cache.
     */
    private final EasyMailbox easyMailbox;
    private final boolean imap;
    private final boolean nntp;

    /**
     * The whole cache is built before the constructor returns. An empty folder list makes it
     * throw, so no instance exists for a mailbox that lists no folders.
     */
    public FolderCache(final EasyMailbox easyMailbox, final boolean imap, final boolean nntp) throws GWSoapAPIException {
        this.easyMailbox = easyMailbox;
        this.imap = imap;
        this.nntp = nntp;
        initialize();
    }

    /**
     * Fixed-order list of folder type names. Arrays.asList gives a fixed-size list, so add or
     * remove throw UnsupportedOperationException while set still works.
     */
    public static final List<String> folderTypeConstants = Arrays.asList("Unknown", "Mailbox", "Root", "Query",
            "PersonalFolder", "Cabinet", "Calendar", "Draft", "Documents", "IMAP", "NNTPNewsGroup", "NNTPServer",
            "SentItems", "Checklist", "Contacts", "Trash", "Normal", "JunkMail", "Notes", "RSS", "Subscribe",
            "UserContacts", "CorruptContainer");

    /**
     * Keyed by folder ID. Shared folders may add a second entry keyed by the container ID of their
     * first item. Each single get or put locks the wrapper.
     */
    private final Map<String, FolderInfo> folderHashMap = Collections
            .synchronizedMap(new HashMap<String, FolderInfo>());

    /**
     * Keyed by folder type string, valued by folder ID; a later system folder with the same type
     * string replaces the earlier one.
     */
    private final Map<String, String> systemFolderHashMap = Collections
            .synchronizedMap(new HashMap<String, String>());

    /**
     * Accumulator shared by every level of the recursive walk, not a per-call result. It is filled
     * only in recursive mode, and only once, since initialize() is its only caller.
     */
    private List<Folder> recursiveFolderList = new ArrayList<Folder>(10000);

    /**
     * Set only by the recursive walk; stays null when the bulk listing is used.
     */
    private String rootFolderID = null;

    /**
     * In recursive mode each call lists the children of parentID and recurses into each one before
     * adding that level to recursiveFolderList, so the returned list is the root followed by every
     * non-query folder below it. In bulk mode the server returns everything in one call and
     * nothing is filtered here.
     */
    private List<Folder> getRobustFolderList(final String parentFolderID, final boolean slowerButWorkingForLargeFolderLists)
            throws GWSoapAPIException {

        String parentID = parentFolderID;

        if (slowerButWorkingForLargeFolderLists) {
            if (parentID == null) {
                // A null parent marks the top of the walk, which also records the root ID for the
                // check below and lists the root itself.
                final Folder root = easyMailbox.getRootFolder();
                parentID = rootFolderID = root.getId();
                recursiveFolderList.add(root);
            }

            // One server round trip per folder visited, which makes this mode slower than the
            // single bulk call.
            final List<Folder> folderList = easyMailbox.getFolderChildren(parentID, imap, nntp).getFolder();

            for (int i = 0; i < folderList.size(); i++) {
                final Folder folder = folderList.get(i);

                // Avoid any possibility of a GroupWise Query Folder.
                if (folder instanceof QueryFolder) {
                    // Removing shifts the next element into index i; stepping i back keeps that
                    // element from being skipped by the loop increment.
                    folderList.remove(i);
                    i--;
                    continue;
                }
                // Check for circular reference to root.
                if (!folder.getId().equals(rootFolderID)) {
                    // attend to subfolders
                    getRobustFolderList(folder.getId(), slowerButWorkingForLargeFolderLists);
                }
            }

            // Children are appended after their own subtrees. For root R with child A and
            // grandchild B, the list ends up R, B, A.
            recursiveFolderList.addAll(folderList);
            // Nested calls return the same shared list; their return values are ignored and only
            // the top call's result is used.
            return recursiveFolderList;

        } else {
            return easyMailbox.getAllFolders(imap, nntp);
        }
    }

    /**
     * Removes every '/' and '\' from a name, so "A/B\C" becomes "ABC". Null passes through
     * unchanged. Paths are built with '\' as separator, so a name holding one would create a false
     * extra level.
     */
    public static String sanitizeFolderName(final String name) {
        String sanitized = name;
        // U+005C REVERSE SOLIDUS (\) -- Decimal: 92
        // U+002F SOLIDUS (/) -- Decimal: 47
        if (sanitized != null && (sanitized.indexOf('/') >= 0 || sanitized.indexOf('\\') >= 0)) {
            logger.debug("Dropping \\ or / from original: " + name);
            sanitized = sanitized.replaceAll("[\\\\]|[/]", "");
        }
        return sanitized;
    }

    /**
     * Only SharedFolder instances count as shared. isSharedToMe true gives SHARED_SHAREDWITHME;
     * false or null gives SHARED_OWNEDBYME; any other folder gives SHARED_NOTSHARED.
     */
    public static int getSharedStatus(final Folder folder) {
        int sharedStatus = FolderInfo.SHARED_NOTSHARED;
        if (folder instanceof SharedFolder) {
            final SharedFolder s = (SharedFolder) folder;
            if (s.isIsSharedToMe() != null && s.isIsSharedToMe()) {
                sharedStatus = FolderInfo.SHARED_SHAREDWITHME;
            } else {
                sharedStatus = FolderInfo.SHARED_OWNEDBYME;
            }
        }
        return sharedStatus;
    }

    /**
     * Two passes: first store a FolderInfo for every usable folder, then compute paths. Paths need
     * a folder's ancestors to be in the map already, so they cannot be built in the first loop.
     */
    private void initialize() throws GWSoapAPIException {
        logger.debug("caching Folder");

        // Only the exact value "1" selects the recursive walk; a missing property or any other
        // value uses the bulk call.
        final boolean slowerButWorkingForLargeFolderLists = "1".equals(GWAttachment.attachmentProperties
                .getProperty("folder.list.recursive"));

        if (slowerButWorkingForLargeFolderLists) {
            logger.info("folder.list.recursive=1");
        } else {
            logger.debug("folder.list.recursive=0");
        }

        final List<Folder> folderList = getRobustFolderList(null, slowerButWorkingForLargeFolderLists);

        if (folderList != null && folderList.size() != 0) {
            for (int i = 0; i < folderList.size(); i++) {
                final Folder folder = folderList.get(i);

                // A folder that is null or has no ID is logged with its list index and left out of
                // the cache.
                if (folder == null || folder.getId() == null) {
                    String e;
                    if (folder == null) {
                        e = "null folder";
                    } else {
                        e = folder.getParent() + "," + folder.getName() + "," + folder.getId();
                    }
                    logger.error("This folder is corrupt according to GroupWise -- " + e);
                    logger.warn("null folder at: " + i);
                } else {
                    final String folderTypeStr = EasyMailbox.getFolderType(folder);
                    if (folder instanceof SystemFolder) {
                        // This is recorded before the name check below, so a system folder skipped
                        // for lacking a name still appears in systemFolderHashMap.
                        systemFolderHashMap.put(folderTypeStr, folder.getId());
                    }

                    String folderName = folder.getName();
                    // A null name, or "Unnamed_Folder" in any case, keeps the folder only if its
                    // type is Root. Any other such folder is skipped and gets no cache entry.
                    if (folderName == null || "Unnamed_Folder".equalsIgnoreCase(folderName)) {
                        // Probably Root
                        if (!"Root".equals(folderTypeStr)) {
                            logger.warn("folderName == null");
                            continue;
                        } else {
                            // The root takes the mailbox user as its name, so every name path
                            // starts with the user, e.g. "\<user>\Inbox".
                            folderName = easyMailbox.getUser(); // A better name for root
                        }
                    }

                    folderName = sanitizeFolderName(folderName);
                    final int sharedStatus = getSharedStatus(folder);

                    // Folders shared with the user are dropped unless cacheForNonOwners is set.
                    // When they are kept, they get both their own entry and the container-ID entry
                    // from handleSharedFolders.
                    if (sharedStatus == FolderInfo.SHARED_SHAREDWITHME) {
                        if (!GWAttachment.cacheForNonOwners) {
                            continue;
                        } else {
                            final FolderInfo folderInfo = new FolderInfo(folder.getParent(), folderName, folderTypeStr,
                                    sharedStatus);
                            handleSharedFolders(folder.getId(), folderInfo);
                        }
                    }

                    // The first entry for an ID wins. A duplicate ID later in the list, or an ID
                    // already added by handleSharedFolders, does not replace it.
                    if (folderHashMap.get(folder.getId()) == null) {
                        folderHashMap.put(folder.getId(),
                                new FolderInfo(folder.getParent(), folderName, folderTypeStr, sharedStatus));
                    }
                }
            }
        } else {
            // Reached when the listing returned null or nothing; the constructor fails with this
            // exception.
            throw new GWSoapAPIException("folderList is empty -- mailbox severely damaged.");
        }

        // Now for each folder, calculate the name and type paths
        final Iterator<Map.Entry<String, FolderInfo>> iter = folderHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, FolderInfo> entry = iter.next();
            final FolderInfo folderInfo = entry.getValue();
            cacheNameAndTypePath(folderInfo);
        }
    }

    /**
     * Walks up from the folder through parent IDs, prepending each name and type. For a folder
     * "Projects" of type "Normal" under a root named after the user with type "Root", it yields
     * "\<user>\Projects" and "\Root\Normal". The walk ends at a null parent ID, or sets brokenPath
     * on a repeated parent or a parent that cannot be fetched.
     */
    private void cacheNameAndTypePath(final FolderInfo currentFolderInfo) {
        FolderInfo folderInfo = currentFolderInfo;
        // Paths start out empty
        String namePath = "";
        String typePath = "";
        boolean brokenPath = false;

        if (folderInfo.getNamePath() == null) {
            // to check for duplicates
            final ArrayList<String> dupFinder = new ArrayList<String>();
            while (folderInfo != null) {
                // Prepending keeps the order root-first even though the walk runs leaf-first.
                namePath = "\\" + folderInfo.getName() + namePath;
                typePath = "\\" + folderInfo.getFolderTypeStr() + typePath;

                final String parentID = folderInfo.getParentID();

                // Each parent ID is remembered. Seeing one twice means a loop: for A's parent B
                // and B's parent A, the walk stops with a namePath of "\A\B\A" and brokenPath
                // true.
                if (dupFinder.contains(parentID)) {
                    logger.warn("Circular reference detected: " + parentID);
                    brokenPath = true;
                    break;
                } else {
                    dupFinder.add(parentID);
                }

                // Both the root's null parent ID and an uncached ID give null here. Only the
                // uncached case is retried below.
                folderInfo = folderHashMap.get(parentID);

                // A parent missing from the cache is fetched from the server so the walk can go on
                // past it.
                if (folderInfo == null && parentID != null) {
                    logger.warn("Retry getFolderPath on " + parentID);
                    try {
                        final Folder f = easyMailbox.getFolder(parentID);
                        if (f != null) {
                            // This fetched parent is used only to continue the walk; it is not
                            // stored in folderHashMap.
                            folderInfo = new FolderInfo(f.getParent(), sanitizeFolderName(f.getName()),
                                    EasyMailbox.getFolderType(f), getSharedStatus(f));
                            logger.info("Retry success (name,parent,type): " + f.getName() + ", " + f.getParent() + ", "
                                    + EasyMailbox.getFolderType(f));
                        } else {
                            logger.warn("Retry getFolderPath failed on " + parentID);
                            brokenPath = true;
                            break;
                        }
                    } catch (final GWSoapAPIException e) {
                        logger.warn(e.getMessage(), e);
                        brokenPath = true;
                        break;
                    }
                }
            }
        }

        // Always written, so callers can rely on non-null paths after this call. A broken chain
        // keeps the partial path built so far.
        currentFolderInfo.setNamePath(namePath);
        currentFolderInfo.setTypePath(typePath);
        currentFolderInfo.setBrokenPath(brokenPath);
    }

    /**
     * Serves from the cache when possible. Otherwise it fetches the folder, caches it and builds
     * its paths. A folder the server does not return, or one whose parent chain is broken, raises
     * BadContainerException instead of a path.
     */
    public String getNamePath(final String folderID) throws GWSoapAPIException, BadContainerException {
        FolderInfo folderInfo = folderHashMap.get(folderID);

        if (folderInfo == null) {
            final Folder folder = easyMailbox.getFolder(folderID);
            if (folder == null) {
                logger.debug("FolderInfo not found for folder id: " + folderID);
                throw new BadContainerException(
                        "FolderInfo is null, hence corruption prevents this email from being useful");
            } else {
                folderInfo = new FolderInfo(folder.getParent(), sanitizeFolderName(folder.getName()),
                        EasyMailbox.getFolderType(folder), getSharedStatus(folder));
                // Cached before the path walk, so later calls for this ID skip the server fetch.
                setFolderHashMap(folderID, folderInfo);
                logger.debug("caching FolderInfo for: " + folder.getName() + " " + folder.getId());
                cacheNameAndTypePath(folderInfo);
            }
        }

        // A broken path is cached as well, so each later call for this ID throws again without
        // retrying the walk.
        if (folderInfo.isBrokenPath()) {
            throw new BadContainerException(
                    "FolderInfo is broken, hence corruption prevents this email from being useful: "
                            + folderInfo.getNamePath());
        }

        return folderInfo.getNamePath();
    }

    /**
     * Same fetch-and-cache flow as getNamePath, but it returns the chain of folder type names.
     */
    public String getTypePath(final String folderID) throws GWSoapAPIException, BadContainerException {
        FolderInfo folderInfo = folderHashMap.get(folderID);

        if (folderInfo == null) {
            final Folder folder = easyMailbox.getFolder(folderID);
            if (folder == null) {
                logger.debug("FolderInfo not found for folder id: " + folderID);
                throw new BadContainerException(
                        "FolderInfo is null, hence corruption prevents this email from being useful");
            }
            folderInfo = new FolderInfo(folder.getParent(), sanitizeFolderName(folder.getName()),
                    EasyMailbox.getFolderType(folder), getSharedStatus(folder));
            setFolderHashMap(folderID, folderInfo);
            logger.debug("caching FolderInfo for: " + folder.getName() + " " + folder.getId());
            cacheNameAndTypePath(folderInfo);
        }

        if (folderInfo.isBrokenPath()) {
            throw new BadContainerException(
                    "FolderInfo is broken, hence corruption prevents this email from being useful: "
                            + folderInfo.getTypePath());
        }

        return folderInfo.getTypePath();
    }

    /**
     * Uses the same fetch, cache and broken-path checks as the other two lookups, but returns the
     * parent folder ID rather than a path.
     */
    public String getParentPath(final String folderID) throws GWSoapAPIException, BadContainerException {
        FolderInfo folderInfo = folderHashMap.get(folderID);

        if (folderInfo == null) {
            final Folder folder = easyMailbox.getFolder(folderID);
            if (folder == null) {
                logger.debug("FolderInfo not found for folder id: " + folderID);
                throw new BadContainerException(
                        "FolderInfo is null, hence corruption prevents this email from being useful");
            }
            folderInfo = new FolderInfo(folder.getParent(), sanitizeFolderName(folder.getName()),
                    EasyMailbox.getFolderType(folder), getSharedStatus(folder));
            setFolderHashMap(folderID, folderInfo);
            logger.debug("caching FolderInfo for: " + folder.getName() + " " + folder.getId());
            cacheNameAndTypePath(folderInfo);
        }

        if (folderInfo.isBrokenPath()) {
            throw new BadContainerException(
                    "FolderInfo is broken, hence corruption prevents this email from being useful: "
                            + folderInfo.getTypePath());
        }

        return folderInfo.getParentID();
    }

    /**
     * A read-only view over the live cache, so entries added later by the lookups show through it.
     */
    public Map<String, FolderInfo> getFolderHashMap() {
        return Collections.unmodifiableMap(folderHashMap);
    }

    public Map<String, String> getSystemFolderHashMap() {
        return Collections.unmodifiableMap(systemFolderHashMap);
    }

    /**
     * A null ID is logged and not stored, leaving the cache unchanged.
     */
    private void setFolderHashMap(final String id, final FolderInfo folderInfo) {
        if (id == null) {
            logger.fatal("Warning: I was asked to store a  null id: " + folderInfo);
            return;
        }
        folderHashMap.put(id, folderInfo);
    }

    /*
     * Tries to match against the namePath
     */
    public String[] searchFolderIDs(final String name) {
        // The match is a case-sensitive substring test on the full name path. "Proj" matches
        // "\<user>\Projects" and "\<user>\Old Projects", and an empty string matches every entry.
        // Result order follows the HashMap and is not fixed.
        final ArrayList<String> list = new ArrayList<String>();
        final Iterator<Map.Entry<String, FolderInfo>> iterator = getFolderHashMap().entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, FolderInfo> e = iterator.next();

            if (e.getValue().getNamePath().indexOf(name) >= 0) {
                list.add(e.getKey());
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return folderHashMap + "\r\n" + systemFolderHashMap;
    }

    /**
     * Lets items reached through a share resolve to the local shared folder. The first item's
     * container ID becomes a second key holding a copy of folderInfo, with the shared folder's own
     * ID as its cursor ID. Any failure leaves the cache unchanged.
     */
    private void handleSharedFolders(final String folderID, final FolderInfo folderInfo) {
        List<Item> itemArray = null;

        try {
            final List<String> view = new ArrayList<String>();
            view.add("default");
            // Fetches at most one item, since only one container reference is needed.
            itemArray = easyMailbox.getEasySoap().getItems(folderID, view, EasyFilter.getAllItemsFilter(), null, 1);
        } catch (final GWSoapAPIException e) {
            logger.trace("handleSharedFolders", e);
            return;
        }

        if (itemArray == null || itemArray.isEmpty() || itemArray.get(0) == null) {
            // Not accessible
        } else {
            final Item item = itemArray.get(0);

            if (item instanceof ContainerItem) {
                String containerID = null;
                try {
                    containerID = getRawContainer((ContainerItem) item);
                } catch (final BadContainerException e) {
                    logger.warn("", e);
                    containerID = null;
                }

                if (Service.hasLength(containerID)) {
                    // The copy keeps the shared folder's parent, so its path is built from the
                    // user's own tree in the second pass of initialize().
                    folderHashMap.put(containerID, new FolderInfo(folderInfo, folderID));
                }
            }
        }
    }

    /**
     * Returns the value of one container reference. An empty or null list, or a list whose
     * references are all null or valueless, throws BadContainerException.
     */
    private String getRawContainer(final ContainerItem ci) throws BadContainerException {
        final List<ContainerRef> cr = ci.getContainer();

        if (cr == null || cr.isEmpty()) {
            throw new BadContainerException("No Container returned from getContainer()");
        } else {
            // id stays null when the chosen reference or its value is null, which leads to the
            // fallback scan below.
            String id = null;

            // There is no way to determine which one is the right one if there are multiple Containers,
            // so take the first or the last, depending on the "link.last" property.

            if (GWAttachment.attachmentProperties.getProperty("link.last", "0").equals("1")) {
                if (cr.get(cr.size() - 1) != null) {
                    id = cr.get(cr.size() - 1).getValue();
                }
            } else {
                if (cr.get(0) != null) {
                    id = cr.get(0).getValue();
                }
            }

            if (cr.size() > 1) {
                logger.warn("Container is linked to multiple items, only first is chosen");
            }

            if (id == null) {
                // The chosen reference gave nothing, so search for any non-null one.
                for (ContainerRef c : cr) {
                    // Takes the first reference with a value. For [null, X, Y] the loop skips null
                    // and returns X's value.
                    if (c != null) {
                        id = c.getValue();
                    }
                    if (id != null) {
                        break;
                    }
                }

                // And we're still at nothing.
                if (id == null) {
                    throw new BadContainerException(
                            "All Container References contain null pointers. There's nothing to be done, except MAYBE a GWCHECK or Novell support request");
                } else {
                    return id;
                }
            } else {
                return id;
            }
        }
    }
}
