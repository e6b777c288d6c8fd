/*
 * Builds a GroupWise web-service Filter by adding criteria, one element per call, to a single
 * EasyFilter that each instance owns. The type, source and status methods join the chosen keywords
 * into one space-separated value and add one IS_OF or IS_NOT_OF entry. The date method nests its
 * bounds in their own AND group before adding that group. The getters and debugFilter read back
 * whatever has been added so far, and debugFilter walks the element tree recursively to print it
 * indented.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.Service;
import com.dorroren.utils.XStreamHelper;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.FilterElement;
import com.novell.groupwise.ws2.FilterEntry;
import com.novell.groupwise.ws2.FilterGroup;
import com.novell.groupwise.ws2.FilterOp;

import java.io.IOException;
import java.util.Date;

public class FilterCreator
{
    static private MNLogger logger = MNLoggerImpl.getMNLogger(FilterCreator.class);

    /**
     * Shared state for every add method: calls only append, so reusing one creator keeps adding
     * criteria to the same filter.
     */
    private EasyFilter eFilter = new EasyFilter();

    public void addTypeFilter(boolean mail, boolean appointment, boolean note, boolean phone, boolean task)
    {
        // Each keyword is appended with a leading space, so choosing mail and task gives " Mail
        // Task".
        StringBuffer typeFilterString = new StringBuffer(16);

        if (mail)
        {
            typeFilterString.append(" Mail");
        }
        if (appointment)
        {
            typeFilterString.append(" Appointment");
        }
        if (note)
        {
            typeFilterString.append(" Note");
        }
        if (phone)
        {
            typeFilterString.append(" PhoneMessage");
        }
        if (task)
        {
            typeFilterString.append(" Task");
        }
        String result = typeFilterString.toString();
        // When no flag is set the value is empty and no entry is added, so the filter is left
        // unchanged.
        if (result.length() > 0) eFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.IS_OF, "@type", result));
    }

    public void addSourceFilter(boolean outgoing, boolean posted, boolean incoming, boolean draft)
    {
        StringBuffer sourceFilterString = new StringBuffer(16);

        if (outgoing)
        {
            sourceFilterString.append(" sent");
        }
        if (posted)
        {
            sourceFilterString.append(" personal");
        }
        if (incoming)
        {
            sourceFilterString.append(" received");
        }
        if (draft)
        {
            sourceFilterString.append(" draft");
        }
        // Same empty check as in addTypeFilter: with all four flags false, nothing is added.
        if (sourceFilterString.length() > 0)
        {
            eFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.IS_OF, "source", sourceFilterString.toString()));
        }
    }

    public void addStatusFilter(boolean opened, boolean read, boolean privateState)
    {
        StringBuffer statusFilterString = new StringBuffer(8);
        if (opened)
            statusFilterString.append(" opened");
        if (read)
            statusFilterString.append(" read");
        if (privateState)
            statusFilterString.append(" private");

        // The isTraceEnabled check skips building the message string when tracing is off.
        if (logger.isTraceEnabled()) logger.trace("\nstatusFilterString " + statusFilterString.toString());
        if (statusFilterString.length() > 0)
            eFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.IS_OF, "status", statusFilterString.toString()));
    }

    /**
     * Uses the same keywords as addStatusFilter, but each true flag names a status the item must
     * not have, because the entry uses IS_NOT_OF.
     */
    public void addNonStatusFilter(boolean notOpen, boolean notRead, boolean notPrivate)
    {
        StringBuffer statusNotOfFilterString = new StringBuffer(8);
        if (notOpen)
            statusNotOfFilterString.append(" opened");
        if (notRead)
            statusNotOfFilterString.append(" read");
        if (notPrivate)
            statusNotOfFilterString.append(" private");

        if (logger.isTraceEnabled()) logger.trace("\nstatusNotOfFilterString " + statusNotOfFilterString);
        if (statusNotOfFilterString.length() > 0)
            eFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.IS_NOT_OF, "status", statusNotOfFilterString.toString()));
    }

    public void addDateFilter(Date beginDate, Date endDate)
    {
        // Separate filter so the two bounds form one nested AND group inside eFilter, rather than
        // two loose entries.
        EasyFilter dateFilter = new EasyFilter();

        if (beginDate != null)
        {
            // The bounds are inclusive (GTE and LTE on "delivered"); with only a begin date the
            // group holds one entry, delivered >= begin.
            dateFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.GTE, "delivered", beginDate));
        }
        if (endDate != null)
        {
            dateFilter.addFilterElement(EasyFilter.createFilterEntry(FilterOp.LTE, "delivered", endDate));
        }

        eFilter.addFilterElement(dateFilter.getFilter(FilterOp.AND).getElement());

    }

    /**
     * Static and independent of eFilter: it reads a Filter back from an XML file and does not
     * change this creator.
     */
    public static Filter getFilterFromXML(String file) throws IOException, InstantiationException, IllegalAccessException
    {
        return (Filter) XStreamHelper.fromXMLFile(Filter.class, file);
    }

    public String getFilterAsXMLString()
    {
        // Serializes the current accumulated filter, so the result reflects every add call made
        // before it.
        return  XStreamHelper.toXML(eFilter.getFilter());
    }

    public EasyFilter getEasyFilter()
    {
        return eFilter;
    }

    public Filter getFilter()
    {
        return eFilter.getFilter();
    }

    public String debugFilter()
    {
        // Starts the recursion at the root element with an empty indent.
        return debugFilter(getEasyFilter().getFilter().getElement(), "");
    }

    /**
     * Renders the tree one element per line, indenting each nesting level by one more space. A
     * null level counts as "". Elements that are neither entry nor group produce "".
     */
    public static String debugFilter(FilterElement element, String level)
    {
        if (level == null) level = "";
        StringBuffer sb = new StringBuffer();
        if (element instanceof FilterEntry)
        {
            FilterEntry fe = (FilterEntry)element;
            // The printed value is the string value if it has length, otherwise the date,
            // otherwise the custom value, each turned into text by concatenation.
            String value = Service.hasLength(fe.getValue()) ? fe.getValue() : (fe.getDate() != null? ""+fe.getDate() : ""+fe.getCustom());
            sb.append(level + fe.getField() + " " + fe.getOp() + " " + value + "\n");
        }
        else if (element instanceof FilterGroup)
        {
            FilterGroup fg = (FilterGroup) element;
            sb.append(level + fg.getOp() + "\n");
            for (int i = 0; i < fg.getElement().size(); i++)
            {
                // Each recursive call adds one space of indent, so a child of a top-level group
                // prints with one leading space.
                sb.append(FilterCreator.debugFilter(fg.getElement().get(i), level + " "));
            }
        }
        return sb.toString();
    }
}
