/*
 * Holds what the cache knows about one folder. The parent ID, name, type string and optional
 * cursor ID are fixed at construction. The name path, type path and broken flag start unset and
 * are filled in later by FolderCache's parent-chain walk. The shared status is one of the SHARED_
 * constants.
 */
package com.dorroren.gweasysoap;

/*
 * FolderInfo is used to cache information about each folder.
 * 
 */
public final class FolderInfo {

    /*
     * Indicates whether the Folder is Shared or not
     */
    public static final int SHARED_NOTSHARED = 0;
    public static final int SHARED_OWNEDBYME = 1;
    public static final int SHARED_SHAREDWITHME = 2;

    private final String parentID;
    /**
     * Null for ordinary folders; set only through the five-argument or copy constructor.
     */
    private final String cursorID;
    private final String name;
    private final String folderTypeStr;

    /**
     * volatile so that paths written by one thread are seen by other threads reading the shared
     * cache without a lock.
     */
    private volatile String namePath;
    private volatile String typePath;
    private volatile boolean brokenPath = false;
    private volatile int sharedStatus;

    /**
     * Copies every field of folderInfo, including paths and broken flag as they stand at that
     * moment, and adds the given cursor ID.
     */
    public FolderInfo(final FolderInfo folderInfo, final String cursorID) {
        this(folderInfo.getParentID(), folderInfo.getName(), folderInfo.getFolderTypeStr(), cursorID,
                folderInfo.getSharedStatus());

        setBrokenPath(folderInfo.brokenPath);
        setNamePath(folderInfo.getNamePath());
        setTypePath(folderInfo.getTypePath());
    }

    /**
     * Creates an entry with no cursor ID and no paths yet.
     */
    public FolderInfo(final String parentID, final String name, final String folderTypeStr, final int sharedStatus) {
        this(parentID, name, folderTypeStr, null, sharedStatus);
    }

    public FolderInfo(final String parentID, final String name, final String folderTypeStr, final String cursorID,
            final int sharedStatus) {
        this.parentID = parentID;
        this.name = name;
        this.folderTypeStr = folderTypeStr;
        this.cursorID = cursorID;
        this.sharedStatus = sharedStatus;
    }

    @Override
    public String toString() {
        return "ParentID: " + parentID + ", Name: " + name + ", NamePath: " + getNamePath() + ", TypePath: "
                + getTypePath() + ", Type: " + folderTypeStr + ", Broken: " + brokenPath + ","
                + "overrideCursorID: " + cursorID;
    }

    public String getParentID() {
        return parentID;
    }

    public String getName() {
        return name;
    }

    public String getFolderTypeStr() {
        return folderTypeStr;
    }

    public void setNamePath(final String namePath) {
        this.namePath = namePath;
    }

    public String getNamePath() {
        return namePath;
    }

    public void setTypePath(final String typePath) {
        this.typePath = typePath;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setBrokenPath(final boolean brokenPath) {
        this.brokenPath = brokenPath;
    }

    public boolean isBrokenPath() {
        return brokenPath;
    }

    public String getPath() {
        return null;
    }

    public int getFolderType() {
        return 0;
    }

    /*
     * Overriding cursor ID; null unless set at construction.
     */
    public String getCursorID() {
        return cursorID;
    }

    /*
     * Returns the shared status, one of the SHARED_ constants.
     */
    public int getSharedStatus() {
        return sharedStatus;
    }

    public void setSharedStatus(final int sharedStatus) {
        this.sharedStatus = sharedStatus;
    }
}
