/*
 * Enumerates a GroupWise container through a server-side cursor and hands out one batch of items
 * per call. Each batch is read forward or backward from the current position, with the fixed count
 * as its size. hasMoreElements or nextElement fetch a batch lazily into itemList, and it is
 * cleared once handed out. An empty batch ends the enumeration and destroys the cursor.
 */
package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.CursorSeek;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemList;

import java.util.Enumeration;
import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public class EasyCursor implements Enumeration<List<Item>>{

    private final IEasySoap es;
    private final String container;
    private final Integer count;
    private int cursor;
    private final boolean forward;
    /**
     * Holds a batch that has been read but not yet returned; null means the next call must read.
     */
    private ItemList itemList;

    private boolean hasNext;

    public EasyCursor(IEasySoap es, String container, List<String> view, Filter filter, int count) throws GWSoapAPIException
    {
    	this(es,container,view,filter,count,true);
    }

    public EasyCursor(IEasySoap es, String container, List<String> view, Filter filter, int count, boolean forward) throws GWSoapAPIException
    {
    	hasNext = true;
    	this.forward = forward;
        this.es = es;
        this.container = container;
        this.count = new Integer(count);
        // The cursor is created in the constructor, so construction itself makes a server call and
        // can throw.
        this.cursor = es.createCursor(container, view, filter);
    }

    private ItemList readCursor() throws GWSoapAPIException
    {
        return es.readCursor(container,cursor, forward, CursorSeek.CURRENT, count);
    }

    protected void positionCursor(CursorSeek seek, int offset) throws GWSoapAPIException
    {
    	es.positionCursor(container, cursor, seek, offset);
    }

    public void destroyCursor() throws GWSoapAPIException
    {
    	hasNext = false;
        es.destroyCursor(container,cursor);
    }

    private void cacheNext() {
    	try {
	    	if (itemList == null)
	    	{
	    		itemList = readCursor();
	    	}
	        // An empty batch means the end, and the cursor is destroyed so it does not stay open
	        // on the server.
	        if (itemList.getItem().size() == 0)
	        {
	        	hasNext = false;
	        	destroyCursor();
	        }

    	} catch (GWSoapAPIException e) {
    		// A read failure ends the enumeration, releases the server cursor and is rethrown
    		// unchecked, as Enumeration allows no checked exception. A failed release only ends it.
    		hasNext = false;
    		if (itemList == null) {
    			try {
    				destroyCursor();
    			} catch (GWSoapAPIException nested) {
    			}
    			throw new RuntimeException(e.getMessage(), e);
    		}
    	}
    }

    @Override
	public boolean hasMoreElements() {
        if (hasNext)
        {
            cacheNext();
        }
        // Repeated calls skip nothing, because the cached batch is kept until it is taken.
        return hasNext;
    }

    @Override
	public List<Item> nextElement() {
    	cacheNext();

        ItemList currentList = itemList;
        // Clearing the cache makes the next call read a fresh batch.
        itemList = null;
        return currentList.getItem();
    }

    /**
     * Behaves exactly like nextElement, under a name outside Enumeration.
     */
    public List<Item> nextItems() {
    	cacheNext();

        ItemList currentList = itemList;
        itemList = null;
        return currentList.getItem();
    }

}
