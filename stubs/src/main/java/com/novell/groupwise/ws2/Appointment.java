/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * JAXB-style bean for a calendar appointment that extends CalendarItem; every accessor stores or
 * returns its field unchecked, and any field never set reads as null, including the Boolean behind
 * isAllDayEvent.
 */
public class Appointment extends CalendarItem {
    protected String iCalId;
    protected XMLGregorianCalendar startDay;
    protected XMLGregorianCalendar endDay;
    protected XMLGregorianCalendar startDate;
    protected XMLGregorianCalendar endDate;
    protected AcceptLevel acceptLevel;
    protected Alarm alarm;
    protected Boolean allDayEvent;
    protected String place;
    protected Timezone timezone;

    public String getICalId() {
        return iCalId;
    }

    public void setICalId(String value) {
        this.iCalId = value;
    }

    public XMLGregorianCalendar getStartDay() {
        return startDay;
    }

    public void setStartDay(XMLGregorianCalendar value) {
        this.startDay = value;
    }

    public XMLGregorianCalendar getEndDay() {
        return endDay;
    }

    public void setEndDay(XMLGregorianCalendar value) {
        this.endDay = value;
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    public AcceptLevel getAcceptLevel() {
        return acceptLevel;
    }

    public void setAcceptLevel(AcceptLevel value) {
        this.acceptLevel = value;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm value) {
        this.alarm = value;
    }

    public Boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(Boolean value) {
        this.allDayEvent = value;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String value) {
        this.place = value;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(Timezone value) {
        this.timezone = value;
    }
}
