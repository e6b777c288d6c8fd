package com.dorroren.gweasysoap;

import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemList;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * A cursor wrapper that uses a thread to get the next block of items while
 * the current one is being processed.
 * 
 * @see GWItem
 * @see Filter
 */
public class ThreadedEasyCursor implements Runnable {
    private static final MNLogger logger = MNLoggerImpl
	    .getMNLogger(ThreadedEasyCursor.class);

    private final GWSoapClient sc;
    private final int cursor;

    /** Cursor direction; reads are always forward. */
    private final boolean forward = true;

    // Cursor Parameters
    private final String container;
    private final Integer count;

    /**
     * Becomes false after an empty block, a failed read or destroyCursor, and never becomes true
     * again. After that, hasMoreItemArrays stops fetching.
     */
    private volatile boolean hadNext = true;
    private volatile Exception savedException = null;

    // --------------------------- methods ------------------------------

    /**
     * Creates a cursor that reads 25 items at a time.
     * 
     * @param sc
     * @param containerID
     * @param fields
     * @param filter
     * @throws BadCursorException
     */
    public ThreadedEasyCursor(GWSoapClient sc, String containerID,
	    List<String> fields, Filter filter) throws BadCursorException {
	this(sc, containerID, fields, filter, 25);
    }

    /**
     * Instantiates the {@link ThreadedEasyCursor}.
     * 
     * @param sc
     *            {@link GWSoapClient}
     * @param containerID
     *            String: The ID of the container for cursor.
     * @param fields
     *            List&lt;String&gt;: The list of fields to retrieve.
     * @param filter
     *            {@link Filter}
     * @param count
     * @throws BadCursorException
     */
    public ThreadedEasyCursor(GWSoapClient sc, String containerID,
	    List<String> fields, Filter filter, int count)
	    throws BadCursorException {
	this.sc = sc;
	this.container = containerID;
	// Boxed once because every readCursor call takes an Integer.
	this.count = new Integer(count);
	try {
	    // The server cursor is opened here. A failure is rethrown as BadCursorException, so no
	    // instance exists without a cursor.
	    this.cursor = sc.getEasySoap().createCursor(containerID, fields,
		    filter);
	} catch (GWSoapAPIException e) {
	    throw new BadCursorException(e);
	}
    }

    /**
     * Reads one block at CURSOR.CURRENT into cachedItemList. run cannot throw checked exceptions,
     * so a failure is kept in savedException for readCursor to attach.
     */
    public void run() {
	Thread.yield();
	try {
	    synchronized (this.cacheLock) {
		this.cachedItemList = sc.getEasySoap().readCursor(
			this.container, this.cursor, this.forward, CursorSeek.CURRENT,
			this.count);
		if (this.cachedItemList == null) {
		    throw new BadCursorException(
			    "(cachedItemList == null) error 1");
		}
	    }
	} catch (Throwable th) {
	    // kept for readCursor() to report
	    savedException = new BadCursorException(th);
	    logger.error("Error in ThreadedEasyCursor.run()", th);
	}
    };

    public void destroyCursor() throws BadCursorException {
	// Cleared before the server call, so iteration ends even if the destroy fails.
	this.hadNext = false;
	try {
	    sc.getEasySoap().destroyCursor(container, this.cursor);
	} catch (GWSoapAPIException e) {
	    throw new BadCursorException(e);
	}
    }

    public synchronized boolean hasMoreElements() throws BadCursorException {
	if (this.itemArray == null
		|| (this.arrayCursor >= this.itemArray.size())) {
	    return hasMoreItemArrays();
	} else {
	    return true;
	}
    }

    public synchronized GWItem nextItem() throws BadCursorException {
	if (this.itemArray == null
		|| (this.arrayCursor >= this.itemArray.size())) {
	    this.itemArray = getNextItemList();
	    this.arrayCursor = 0;
	}
	if (!hasMoreElements()) {
	    throw new NoSuchElementException();
	}
	return new GWItem(sc.getEasyMailbox(), itemArray.get(arrayCursor++));
    }

    private boolean hasMoreItemArrays() throws BadCursorException {
	if (hadNext) {
	    cacheNext();
	}
	return hadNext;
    }

    private List<Item> getNextItemList() throws BadCursorException {
	cacheNext();
	// Clearing itemList makes the next cacheNext fetch a fresh block.
	final ItemList currentList = itemList;
	itemList = null;
	return currentList.getItem();
    }

    private void cacheNext() throws BadCursorException {
	synchronized (this) {
	    // The first call starts the pull thread. Later threads are started only by readCursor.
	    if (pullThread == null) {
		pullThread = new Thread(this);
		pullThread.start();
	    }
	}
	try {
	    // A block already taken is reused, so repeated hasMoreElements calls do not consume
	    // further blocks.
	    if (itemList == null) {
		itemList = readCursor();
	    }
	    // An empty block marks the end and releases the server cursor.
	    if (itemList.getItem().size() == 0) {
		hadNext = false;
		destroyCursor();
	    }
	} catch (BadCursorException e) {
	    hadNext = false;
	    logger.error("In cacheNext:" + e.getMessage(), e);
	    // A failure in the cleanup is only logged, so the original exception is the one rethrown.
	    try {
		this.destroyCursor();
	    } catch (BadCursorException nested) {
		logger.warn("cacheNext.destroyCursor", nested);
	    }
	    throw e;
	}
    }

    private synchronized ItemList readCursor() throws BadCursorException {
	if (pullThread.isAlive()) {
	    try {
		// run locks only cacheLock, never this, so joining while holding this monitor cannot
		// deadlock.
		pullThread.join();
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		throw new BadCursorException(
			"Thread Interrupted in ReadCursor");
	    }
	}
	synchronized (cacheLock) {
	    if (cachedItemList != null) {
		final ItemList temp = cachedItemList;
		cachedItemList = null;
		// The next prefetch starts only after a non-empty block, so an empty block stops the pull
		// thread chain.
		if (temp.getItem().size() > 0) {
		    if (pullThread.isAlive()) {
			throw new BadCursorException("pullThread.isAlive()");
		    }
		    pullThread = new Thread(this);
		    pullThread.start();
		}
		return (temp);
	    }
	}
	// Also thrown when no exception was saved, with a null cause.
	throw new BadCursorException("(cachedItemList == null) error 2",
		savedException);
    }

    /** Block of up to count items prefetched by the pull thread. */
    private volatile ItemList cachedItemList = null;

    /** Internal processing vector. */
    List<Item> itemArray = null;

    /** Start with the first item at the cursor. */
    private int arrayCursor;

    /** Thread that prefetches the next block of items. */
    private Thread pullThread = null;

    /**
     * Guards cachedItemList between the pull thread's write and the consumer's take.
     */
    private final Object cacheLock = new Object();

    /** Block of items taken from the cache and not yet handed out. */
    private ItemList itemList;

}
