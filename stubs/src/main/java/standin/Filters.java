/*
 * Stand-in POA: evaluates a GroupWise filter (groups with AND/OR/NOT, entries with EQ, NE,
 * CONTAINS with '*' wildcards, IS_OF on space-separated words, GT/GTE/LT/LTE on dates, custom
 * fields) against an item's properties; "@type" is the item's class name.
 */
package standin;

import com.novell.groupwise.ws2.Custom;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.FilterElement;
import com.novell.groupwise.ws2.FilterEntry;
import com.novell.groupwise.ws2.FilterGroup;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemStatus;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.Recipient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

final class Filters {
    private Filters() {
    }

    static boolean matches(Filter filter, Item item) {
        return filter == null || filter.getElement() == null || matches(filter.getElement(), item);
    }

    static boolean matches(FilterElement element, Item item) {
        if (element instanceof FilterGroup) {
            FilterGroup group = (FilterGroup) element;
            boolean and = group.getOp() != FilterOp.OR;
            boolean result = and;
            for (FilterElement e : group.getElement()) {
                if (matches(e, item) != and) {
                    result = !and;
                    break;
                }
            }
            return group.getOp() == FilterOp.NOT ? !result : result;
        }
        FilterEntry entry = (FilterEntry) element;
        List<Object> values = values(item, entry);
        switch (entry.getOp()) {
        case EQ:
            return any(values, entry, 0);
        case NE:
            return !any(values, entry, 0);
        case CONTAINS:
            return any(values, entry, 1);
        case NOT_CONTAINS:
            return !any(values, entry, 1);
        case IS_OF:
            return any(values, entry, 2);
        case IS_NOT_OF:
            return !any(values, entry, 2);
        case GT:
        case GTE:
        case LT:
        case LTE:
            return any(values, entry, 3);
        default:
            return false;
        }
    }

    /** kind 0: equals, 1: contains, 2: is one of the words, 3: date comparison. */
    private static boolean any(List<Object> values, FilterEntry entry, int kind) {
        String wanted = entry.getValue() == null ? "" : entry.getValue();
        for (Object v : values) {
            if (v == null) {
                continue;
            }
            if (kind == 3 || v instanceof XMLGregorianCalendar) {
                if (!(v instanceof XMLGregorianCalendar)) {
                    continue;
                }
                long have = ((XMLGregorianCalendar) v).toGregorianCalendar().getTimeInMillis();
                long[] range = range(entry);
                switch (entry.getOp()) {
                case GT:
                    if (have >= range[1]) return true;
                    break;
                case GTE:
                    if (have >= range[0]) return true;
                    break;
                case LT:
                    if (have < range[0]) return true;
                    break;
                case LTE:
                    if (have < range[1]) return true;
                    break;
                default:
                    if (have >= range[0] && have < range[1]) return true;
                }
                continue;
            }
            String s = v.toString();
            if (kind == 0 && s.equalsIgnoreCase(wanted)) {
                return true;
            }
            if (kind == 1 && contains(s, wanted)) {
                return true;
            }
            if (kind == 2 && Arrays.asList(wanted.trim().toLowerCase().split("\\s+")).contains(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String s, String wanted) {
        if (wanted.indexOf('*') < 0) {
            return s.toLowerCase().contains(wanted.toLowerCase());
        }
        StringBuilder regex = new StringBuilder();
        for (String part : wanted.split("\\*", -1)) {
            if (regex.length() > 0 || wanted.startsWith("*")) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(s).matches();
    }

    /** The start and end (exclusive) in millis that the entry's date stands for: a day or an instant. */
    private static long[] range(FilterEntry entry) {
        if (entry.getDate() != null) {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            switch (entry.getDate()) {
            case YESTERDAY:
                day.add(Calendar.DATE, -1);
                break;
            case TOMORROW:
                day.add(Calendar.DATE, 1);
                break;
            default:
            }
            return new long[] { day.getTimeInMillis(), day.getTimeInMillis() + 24L * 3600 * 1000 };
        }
        try {
            long t = DatatypeFactory.newInstance().newXMLGregorianCalendar(entry.getValue().trim()).toGregorianCalendar()
                    .getTimeInMillis();
            return new long[] { t, t + 1000 };
        } catch (Exception e) {
            return new long[] { Long.MAX_VALUE, Long.MAX_VALUE };
        }
    }

    /** The values an item holds for the entry's field. */
    static List<Object> values(Item item, FilterEntry entry) {
        List<Object> values = new ArrayList<Object>();
        if (entry.getCustom() != null && entry.getField() == null) {
            if (item instanceof Mail && ((Mail) item).getCustoms() != null) {
                for (Custom c : ((Mail) item).getCustoms().getCustom()) {
                    if (entry.getCustom().getField().equalsIgnoreCase(c.getField())) {
                        values.add(c.getValue());
                    }
                }
            }
            return values;
        }
        String field = entry.getField() == null ? "" : entry.getField();
        Distribution d = item instanceof Mail ? ((Mail) item).getDistribution() : null;
        if ("@type".equals(field)) {
            values.add(item.getClass().getSimpleName());
        } else if ("status".equals(field)) {
            ItemStatus st = item instanceof Mail ? ((Mail) item).getStatus() : null;
            if (st != null) {
                Boolean[] flags = { st.isAccepted(), st.isCompleted(), st.isDelegated(), st.isDeleted(), st.isForwarded(),
                        st.isOpened(), st.isPrivate(), st.isRead(), st.isReplied() };
                String[] words = { "accepted", "completed", "delegated", "deleted", "forwarded", "opened", "private",
                        "read", "replied" };
                for (int i = 0; i < words.length; i++) {
                    if (Boolean.TRUE.equals(flags[i])) {
                        values.add(words[i]);
                    }
                }
            }
        } else if (field.startsWith("from/")) {
            if (d != null && d.getFrom() != null) {
                values.add(property(d.getFrom(), field.substring(5)));
            }
        } else if (field.equals("to") || field.equals("cc") || field.equals("bcc")) {
            if (d != null && d.getRecipients() != null) {
                String type = field.equals("bcc") ? "BC" : field.toUpperCase();
                for (Recipient r : d.getRecipients().getRecipient()) {
                    if (r.getDistType() != null && r.getDistType().value().equals(type)) {
                        values.add(r.getDisplayName());
                        values.add(r.getEmail());
                    }
                }
            }
        } else if (field.equals("username")) {
            values.add(property(item, "userid"));
        } else {
            values.add(property(item, field));
        }
        return values;
    }

    /** A bean property by name through its getter; enums give their value(). */
    private static Object property(Object bean, String name) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = bean.getClass().getMethod(prefix + cap);
                Object v = m.invoke(bean);
                if (v instanceof Enum) {
                    v = v.getClass().getMethod("value").invoke(v);
                }
                return v;
            } catch (NoSuchMethodException e) {
                // try the next prefix
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
