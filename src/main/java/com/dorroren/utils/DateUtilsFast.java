package com.dorroren.utils;

import org.apache.commons.lang.time.FastDateFormat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date formats shared by the library. FastDateFormat is thread safe and formats both a Date
 * and a Calendar; a Calendar is converted to UTC before formatting.
 */
public class DateUtilsFast {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * The SOAP date format, yyyy-MM-dd'T'HH:mm:ss'Z', in UTC.
     */
    public static final FastDateFormat soapDateFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC);

    private static final FastDateFormat sqlDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss", UTC);

    private DateUtilsFast() {
    }

    /**
     * @return the SOAP date format, yyyy-MM-dd'T'HH:mm:ss'Z', in UTC
     */
    public static FastDateFormat getUtcSoapDateFormat() {
        return soapDateFormat;
    }

    /**
     * @return the SQL date format, yyyy-MM-dd HH:mm:ss, in UTC
     */
    public static FastDateFormat getUtcSqlDateFormat() {
        return sqlDateFormat;
    }

    /**
     * @return a new UTC calendar set to the epoch, 1970-01-01 00:00:00
     */
    public static Calendar getZeroTimeCalendar() {
        Calendar cal = Calendar.getInstance(UTC);
        cal.setTimeInMillis(0);
        return cal;
    }
}
