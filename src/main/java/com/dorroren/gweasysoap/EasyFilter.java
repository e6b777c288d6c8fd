package com.dorroren.gweasysoap;

import com.dorroren.utils.DateUtilsFast;
import com.dorroren.utils.Service;
import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.FilterDate;
import com.novell.groupwise.ws2.FilterElement;
import com.novell.groupwise.ws2.FilterEntry;
import com.novell.groupwise.ws2.FilterGroup;
import com.novell.groupwise.ws2.FilterOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Collects filter elements and turns them into a Filter whose top-level group uses one operator.
 * The built Filter is cached and rebuilt only after another element is added.
 */
public class EasyFilter {

    public EasyFilter() {
    }

    public EasyFilter(FilterOp filterOp) {
        fo = filterOp;
    }

    private Filter filter = new Filter();
    private FilterOp fo = FilterOp.AND;
    private final Vector<FilterElement> filterElements = new Vector<FilterElement>();
    /**
     * Starts true so the first getFilter call builds the filter. Every add method sets it again so
     * the cached filter is rebuilt.
     */
    private boolean filterChanged = true;

    public void addFilterElement(FilterOp op, String field, String value) {
        filterChanged = true;
        filterElements.add(createFilterEntry(op, field, value));
    }

    public void addFilterElement(FilterOp op, String field, Date value) {
        filterChanged = true;
        filterElements.add(createFilterEntry(op, field, value));
    }


    public void addFilterElement(FilterOp op, String field, FilterDate value) {
        filterChanged = true;
        filterElements.add(createFilterEntry(op, field, value));
    }

    public void addCustomFilterElement(FilterOp op, String field, String value) {
        filterChanged = true;
        filterElements.add(createCustomFilterEntry(op, field, value));
    }

    public void addFilterElement(FilterElement fe) {
        filterChanged = true;
        filterElements.add(fe);
    }

    /**
     * Adds e as a nested group using e's own operator. The group holds e's elements as they are
     * now, so elements added to e later do not appear here.
     */
    public void addFilterElement(EasyFilter e) {
        filterChanged = true;
        filterElements.add(e.getFilterGroup(e.fo));
    }

    public int getFilterElementCount() {
        return filterElements.size();
    }


    public FilterGroup getFilterGroup(FilterOp filterOp) {
        return getFilterGroup(filterOp, filterElements);
    }


    private void createFilter(FilterOp filterOp) {
        filter = new Filter();
        filter.setElement(getFilterGroup(filterOp));
        filterChanged = false;
    }

    public Filter getFilter() {
        return getFilter(fo);
    }


    /**
     * The cache ignores filterOp. Once built, the filter keeps its operator until another element
     * is added, even if a different operator is passed later.
     */
    public Filter getFilter(FilterOp filterOp) {
        if (filterChanged)
            createFilter(filterOp);
        return filter;
    }


    /**
     * Builds or reuses the cached filter, then wraps its top element in a fresh NOT group. This
     * instance is not changed. As with getFilter, filterOp only counts when a rebuild is due.
     */
    public Filter getNotFilter(FilterOp filterOp) {
        if (filterChanged) {
            createFilter(filterOp);
        }
        EasyFilter ef = new EasyFilter();
        ef.addFilterElement(filter.getElement());
        return ef.getFilter(FilterOp.NOT);
    }


    public Filter getNotFilter() {
        if (filterChanged) {
            createFilter(fo);
        }
        EasyFilter ef = new EasyFilter();
        ef.addFilterElement(filter.getElement());
        return ef.getFilter(FilterOp.NOT);
    }

    /**
     * creates a filter entry from an operator, a field name and a value
     *
     * @param op    operator
     * @param field field name
     * @param value value
     * @return filter entry
     */
    public static FilterEntry createFilterEntry(FilterOp op, String field, String value) {
        FilterEntry fe = new FilterEntry();
        fe.setField(field);
        fe.setValue(value);
        fe.setOp(op);
        return fe;
    }

    /**
     * creates a filter entry from an operator, a field name and a date value
     *
     * @param op    operator
     * @param field field name
     * @param value value
     * @return filter entry
     */
    public static FilterEntry createFilterEntry(FilterOp op, String field, Date value) {
        // The date is stored as a UTC string in the SOAP date format, not as a FilterDate. That
        // overload uses setDate instead.
        String fd = DateUtilsFast.getUtcSoapDateFormat().format(value);
        FilterEntry fe = new FilterEntry();
        fe.setField(field);
        fe.setValue(fd);
        fe.setOp(op);
        return fe;
    }

    /**
     * creates a filter entry from an operator, a field name and a FilterDate object
     *
     * @param op    operator
     * @param field field name
     * @param value value
     * @return filter entry
     */
    public static FilterEntry createFilterEntry(FilterOp op, String field, FilterDate value) {
        FilterEntry fe = new FilterEntry();
        fe.setField(field);
        fe.setDate(value);
        fe.setOp(op);
        return fe;
    }

    /**
     * creates a filter entry from an operator, a field name and a value for a custom field
     *
     * @param op    operator
     * @param field field name
     * @param value value
     * @return filter entry
     */
    public static FilterEntry createCustomFilterEntry(FilterOp op, String field, String value) {
        // A custom field's name goes on the Custom object, not on the entry, so the entry's own
        // field stays unset. debugFilter relies on this to fall back to the custom field name.
        FilterEntry fe = new FilterEntry();
        Custom c = new Custom();
        c.setField(field);
        fe.setCustom(c);
        fe.setValue(value);
        fe.setOp(op);
        return fe;
    }


    /**
     * creates a filter that combines two filter entries with the given operator
     *
     * @param field1 field name of the first filter entry
     * @param op1    operator of the first filter entry
     * @param value1 value of the first filter entry
     * @param op     operator of the operator filter
     * @param field2 field name of the second filter entry
     * @param op2    operator of the second filter entry
     * @param value2 value of the second filter entry
     * @return filter
     */
    public static Filter getOpFilter(String field1, FilterOp op1, String value1, FilterOp op, String field2, FilterOp op2, String value2) {
        FilterEntry[] gwFE = new FilterEntry[2];
        gwFE[0] = new FilterEntry();
        gwFE[0].setField(field1);
        gwFE[0].setValue(value1);
        gwFE[0].setOp(op1);
        gwFE[1] = new FilterEntry();
        gwFE[1].setField(field2);
        gwFE[1].setValue(value2);
        gwFE[1].setOp(op2);

        FilterGroup gwFG = new FilterGroup();
        gwFG.setOp(op);
        gwFG.getElement().add(gwFE[0]);
        gwFG.getElement().add(gwFE[1]);

        Filter gwFilter = new Filter();
        gwFilter.setElement(gwFG);

        return gwFilter;
    }

    /**
     * creates an OP filter from given strings
     *
     * @param field field name of the filter entry
     * @param op    operator of the filter entry
     * @param value value of the filter entry
     * @return filter
     */
    public static Filter getOpFilter(String field, FilterOp op, String value) {
        FilterEntry gwFE = new FilterEntry();
        gwFE.setField(field);
        gwFE.setValue(value);
        gwFE.setOp(op);
        Filter gwFilter = new Filter();
        gwFilter.setElement(gwFE);
        return gwFilter;
    }


    /**
     * creates an OP filter from given strings, AND a type filter
     *
     * @param type   type filter
     * @param field1 field name of the first filter entry
     * @param op1    operator of the first filter entry
     * @param value1 value of the first filter entry
     * @param op     operator of the operator filter
     * @param field2 field name of the second filter entry
     * @param op2    operator of the second filter entry
     * @param value2 value of the second filter entry
     * @return filter
     */
    public static Filter getTypeAndOpFilter(String type, String field1, FilterOp op1, String value1, FilterOp op, String field2, FilterOp op2, String value2) {
        // Result is AND(@type EQ type, op(field1 op1 value1, field2 op2 value2)). For example,
        // type "Mail" with op OR matches mail items where either entry holds.
        FilterElement[] outer = new FilterElement[2];

        FilterEntry[] inner = new FilterEntry[2];
        inner[0] = new FilterEntry();
        inner[0].setField(field1);
        inner[0].setValue(value1);
        inner[0].setOp(op1);
        inner[1] = new FilterEntry();
        inner[1].setField(field2);
        inner[1].setValue(value2);
        inner[1].setOp(op2);

        FilterEntry fe = new FilterEntry();
        fe.setField("@type");
        fe.setValue(type);
        fe.setOp(FilterOp.EQ);
        outer[0] = fe;

        FilterGroup innerFG = new FilterGroup();
        innerFG.setOp(op);
        innerFG.getElement().add(inner[0]);
        innerFG.getElement().add(inner[1]);
        outer[1] = innerFG;

        FilterGroup outerFG = new FilterGroup();
        outerFG.setOp(FilterOp.AND);
        outerFG.getElement().add(outer[0]);
        outerFG.getElement().add(outer[1]);

        Filter gwFilter = new Filter();
        gwFilter.setElement(outerFG);
        return gwFilter;
    }


    /**
     * creates a filter element entry that filters for the given type
     *
     * @param type type value
     * @return a filter entry object
     */
    public static FilterEntry getTypeFilterEntry(String type) {
        FilterEntry gwFilterEntry = new FilterEntry();
        gwFilterEntry.setField("@type");
        gwFilterEntry.setValue(type);
        gwFilterEntry.setOp(FilterOp.EQ);
        return gwFilterEntry;
    }

    /**
     * creates a filter for the given type
     *
     * @param type type value
     * @return a filter object
     */
    public static Filter getTypeFilter(String type) {
        Filter gwFilter = new Filter();
        gwFilter.setElement(getTypeFilterEntry(type));
        return gwFilter;
    }

    public static Filter getGroupFilter() {
        return getTypeFilter("Group");
    }

    public static Filter getMailFilter() {
        return getTypeFilter("Mail");
    }

    public static Filter getAllItemsFilter() {
        EasyFilter ef = new EasyFilter();
        // IS_OF takes a space-separated list of source names. An item from any listed source
        // matches.
        ef.addFilterElement(FilterOp.IS_OF, "source", "sent received draft personal");
        return ef.getFilter();
    }

    public static FilterEntry getAllItemsFilterEntry() {
        return createFilterEntry(FilterOp.IS_OF, "source", "sent received draft personal");
    }

    public static Filter getSentItems() {
        EasyFilter ef = new EasyFilter();
        ef.addFilterElement(FilterOp.IS_OF, "source", "sent");
        return ef.getFilter();
    }


    /**
     * mail view
     */
    public static List<String> getMailView() {
        return Arrays.asList(
                "default",
                "showBC",
                "message",
                "recipients",
                "attachments",
                "internet"
        );
    }

    /**
     * mail peek view
     */
    public static List<String> getMailPeekView() {
        return Arrays.asList(
                "default",
                "showBC",
                "message",
                "recipients",
                "attachments",
                "internet",
                "peek",
                "noDownload"
        );
    }

    /**
     * all view
     */
    public static List<String> getAllView() {
        return Arrays.asList(
                "all"
        );
    }

    /**
     * mail peek view, recipientStatus
     */
    public static List<String> getMailPeekAndRecipientStatusView() {
        return Arrays.asList(
                "default",
                "showBC",
                "message",
                "recipients",
                "attachments",
                "internet",
                "peek",
                "noDownload",
                "recipientStatus"
        );
    }


    /**
     * mail view with message, recipients, attachments, internet, peek and recipientStatus
     *
     * @param members add members too
     */
    public static List<String> getMailView(boolean members) {
        return getMailView(true, true, true, true, true, true, members);
    }

    /**
     * mail view with messages, recipients, attachments, internet and recipientStatus (optional)
     *
     * @param message         flag, use message view
     * @param recipients      flag, use recipient view
     * @param attachments     flag, use attachments view
     * @param internet        flag, use internet view
     * @param peek            flag, use peek and noDownload view
     * @param recipientStatus flag, use recipientStatus view
     * @param members         add members too
     */
    public static List<String> getMailView(boolean message, boolean recipients, boolean attachments, boolean internet, boolean peek, boolean recipientStatus, boolean members) {
        ArrayList<String> al = new ArrayList<String>();
        al.add("default");
        al.add("showBC");
        if (message)
            al.add("message");
        if (recipients)
            al.add("recipients");
        if (attachments)
            al.add("attachments");
        if (internet)
            al.add("internet");
        if (peek) {
            al.add("peek");
            al.add("noDownload");
        }
        if (recipientStatus)
            al.add("recipientStatus");
        if (members)
            al.add("members");
        return al;

    }


    public static List<String> getGroupView() {
        return Arrays.asList(
                "default",
                "members"
        );
    }


    /**
     * creates a string from a filter for debugging purposes
     */
    public String debugFilter() {
        return debugFilter(getFilter().getElement(), null);
    }

    /**
     * One line per element, ending in CRLF. Each level of nesting adds one leading space. An
     * element that is neither an entry nor a group adds nothing.
     */
    public static String debugFilter(FilterElement element, String level) {
        String myLevel = level == null ? "" : level;
        StringBuffer sb = new StringBuffer();

        if (element instanceof FilterEntry) {
            FilterEntry fe = (FilterEntry) element;
            String field = Service.hasLength(fe.getField()) ? fe.getField() : fe.getCustom().getField();
            // If the entry has no string value, the FilterDate value is used. If it has neither,
            // the literal text "null" is printed.
            String value = Service.hasLength(fe.getValue()) ? fe.getValue() : (fe.getDate() != null ? fe.getDate().value() : "null");
            sb.append(myLevel + field + " " + fe.getOp() + " " + value + "\r\n");
        } else if (element instanceof FilterGroup) {
            FilterGroup fg = (FilterGroup) element;
            sb.append(myLevel + fg.getOp() + "\r\n");
            for (int i = 0; i < fg.getElement().size(); i++) {
                sb.append(debugFilter(fg.getElement().get(i), myLevel + " "));
            }
        }

        return sb.toString();
    }


    /**
     * wraps the given entry in a NOT group
     */
    public static FilterElement wrapInNot(FilterEntry fe) {
        // The NOT group holds exactly this one entry.
        FilterGroup fg = new FilterGroup();
        fg.setOp(FilterOp.NOT);
        fg.getElement().add(fe);
        return fg;
    }


    /**
     * Copies the element references into a new group, so later changes to the collection leave the
     * group alone. An empty collection gives a group with no elements.
     */
    protected FilterGroup getFilterGroup(FilterOp op, Collection<? extends FilterElement> fe) {
        FilterGroup fg = new FilterGroup();
        fg.setOp(op);
        fg.getElement().addAll(fe);
        return fg;
    }


}
