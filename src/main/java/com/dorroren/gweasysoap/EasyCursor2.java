package com.dorroren.gweasysoap;

import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Yields items one at a time, reading them from a server cursor in batches of 100.
 */
public class EasyCursor2 implements Enumeration<GWItem> {
	    private static final MNLogger logger = MNLoggerImpl.getMNLogger(EasyCursor2.class);

	    private final EasyMailbox em;
	    private final String container;
	    private final boolean forward;

	    private int cursor;
	    private List<Item> items;
	    private final int count;
		private int position;
		private boolean destroyed;
	    
	    /**
	     * If count > 0 then get at most "count" items from this item collection<br>
	     * If count <= 0 then get all items from this item collection<br>
	     */
	    public EasyCursor2(EasyMailbox em, String container, List<String> view, Filter filter, int count) throws GWSoapAPIException
	    {
	    	this(em,container,view,filter,count,true);
	    }

	    /**
	     * If count > 0 then get at most "count" items from this item collection<br>
	     * If count <= 0 then get all items from this item collection<br>
	     */
	    public EasyCursor2(EasyMailbox em, String container, List<String> view, Filter filter, int count, boolean forward) throws GWSoapAPIException
	    {
	    	this.forward = forward;
	        this.em = em;
	        this.container = container;
	        this.count = count;
	        // position is the 1-based number of the next item. With count 5, items 1 to 5 are
	        // returned, and the sixth hasMoreElements returns false.
	        this.position = 1;
	       
	        this.cursor = em.getEasySoap().createCursor(container, view, filter);
	    }

	    private List<Item> readCursor() throws GWSoapAPIException
	    {
	        // The batch size stays at 100 whatever count is. count only limits how many items are
	        // handed out.
	        ItemList itemList = em.getEasySoap().readCursor(container, cursor, forward, CursorSeek.CURRENT, new Integer(100));
	        // A null list is treated as an empty batch, which ends the enumeration.
	        if (itemList == null || itemList.getItem() == null) {
	        	return new ArrayList<Item>();
	        }
	        return itemList.getItem();
	    }

	    public void destroyCursor() throws GWSoapAPIException
	    {
	        destroyed = true;
	        em.getEasySoap().destroyCursor(container, cursor);
	    }

	    private void cacheNext() 
	    {
	    	try {
		    	if (items == null)
		    	{
		    		items = readCursor();
		    	}
		        // An empty batch means the cursor is exhausted, so it is released on the server.
		        if (items.size() == 0)
		        {
		        	destroyCursor();
		        }
			} catch (GWSoapAPIException e) {
				// A failed read releases the server cursor and is rethrown unchecked, so the
				// enumeration does not end as if complete. A failed release only ends it.
				items = new ArrayList<Item>();
				logger.error(e.getMessage(), e);
				if (!destroyed) {
					try {
						destroyCursor();
					} catch (GWSoapAPIException nested) {
						logger.warn("destroyCursor() failed in EasyCursor2");
					}
					throw new RuntimeException(e.getMessage(), e);
				}
			}
	    }

	    /**
	     * Index of the next item within the current batch.
	     */
	    int pointer = 0;
	    
	    @Override
		public boolean hasMoreElements() 
	    {
	    	// Once the cursor is destroyed, at the end or at the limit, no further reads happen.
	    	if (destroyed) {
	    		return false;
	    	}
	    	if (count > 0 && position > count) {
	    		try {
					destroyCursor();
				} catch (GWSoapAPIException e) {
					logger.warn("destroyCursor() failed in EasyCursor2");
				} 
	    		return false;
	    	}
	    	
	    	// The current batch is used up, so drop it and let cacheNext read the next one.
	    	if (items != null && pointer >= items.size()) {
	    		pointer = 0;
	    		items = null;
	    	}
	    	
	    	// Fetch the next batch of up to 100 items
	        cacheNext();
	        if (pointer < items.size()) 
	        {
	        	return true;
	        }
	        
	        return false;
	    }

	    @Override
		public GWItem nextElement() {
	    	return nextItem();
	    }

	    public GWItem nextItem() {
	    	if (count > 0 && position > count) {
	    		throw new IndexOutOfBoundsException("Please always call hasMoreElements() before nextItem()! (position > count)");
	    	}
	    	// Refills on its own like hasMoreElements, so it throws only at the limit or when no
	    	// items remain.
	    	if (items != null && pointer >= items.size()) {
	    		pointer = 0;
	    		items = null;
	    	}
	    	cacheNext();
	    	if (pointer < items.size()) {
	    		position++;
	    		return new GWItem(em,items.get(pointer++));
	    	} else {
	    		throw new IndexOutOfBoundsException("Please always call hasMoreElements() before nextItem()!");
	    	}
	    }
}
