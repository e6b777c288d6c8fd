/*
 * Wraps a GroupWise Appointment as a GWMail and exposes its calendar fields. Null-prone values get
 * defaults: a missing accept level reads as "Unknown" and a missing all-day flag as false. Start
 * and end dates can also be formatted as UTC SQL date strings.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.DateUtilsFast;
import com.novell.groupwise.ws2.AcceptLevel;
import com.novell.groupwise.ws2.Alarm;
import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.Timezone;

import java.util.Calendar;

public class GWAppointment extends GWMail {
    private final Appointment app;

    public GWAppointment(final EasyMailbox easyMailbox) {
        super(easyMailbox);
        // The inherited mail field and app point to the same new Appointment, so changes made
        // through either are seen by both.
        super.mail = app = new Appointment();
    }

    public GWAppointment(final EasyMailbox easyMailbox, final Appointment app) {
        super(easyMailbox, app);
        this.app = app;
    }

    public String getIcalID() {
        return app.getICalId();
    }

    public Calendar getAllDayStartDay() {
        return safeNull(app.getStartDay());
    }

    public Calendar getAllDayEndDay() {
        return safeNull(app.getEndDay());
    }

    public Calendar getStartDate() {
        return safeNull(app.getStartDate());
    }

    /**
     * Formats the start instant with the UTC SQL date format from DateUtilsFast; the end date uses
     * the same format below.
     */
    public String getStartAsSQLDate() {
        return DateUtilsFast.getUtcSqlDateFormat().format(safeNull(app.getStartDate()).getTime());
    }

    public Calendar getEndDate() {
        return safeNull(app.getEndDate());
    }

    public String getEndAsSQLDate() {
        return DateUtilsFast.getUtcSqlDateFormat().format(safeNull(app.getEndDate()).getTime());
    }

    public String getAcceptLevel() {
        final AcceptLevel acceptLevel = app.getAcceptLevel();

        if (acceptLevel == null) {
            return "Unknown";
        } else {
            return acceptLevel.value();
        }
    }

    public Alarm getAlarm() {
        return app.getAlarm();
    }

    public boolean getAllDayEvent() {
        final Boolean b = app.isAllDayEvent();
        // A null flag from the server counts as not all-day.
        return b == null ? false : b;
    }

    public String getPlace() {
        return app.getPlace();
    }

    public Timezone getTimezone() {
        return app.getTimezone();
    }

    /**
     * Equality and hash code come from GWMail alone, so appointment-only fields such as place or
     * time zone do not affect them.
     */
    @Override
    public boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
