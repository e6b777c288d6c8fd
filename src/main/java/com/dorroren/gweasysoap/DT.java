/*
 * Converts Calendar values to XMLGregorianCalendar and back, setting UTC as the zone in both
 * directions so SOAP timestamps carry one consistent zone.
 */
package com.dorroren.gweasysoap;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DT
{
  public static XMLGregorianCalendar getXMLGC(Calendar c) {
    GregorianCalendar gc = new GregorianCalendar();
    // The zone is set before the time, so the instant stays the same and only the field values are
    // read in UTC.
    gc.setTimeZone(TimeZone.getTimeZone("UTC"));
    gc.setTime(c.getTime());
    try {
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
    } catch (DatatypeConfigurationException e) {
      // A missing DatatypeFactory implementation is rethrown unchecked, so callers need no catch
      // block.
      throw new RuntimeException(e);
    }
  }

  /**
   * 
   * Safely converts a null input to a Calendar of Jan. 1, 1970, 00:00:00 in the UTC time zone
   * 
   */
  public static Calendar safeNull(XMLGregorianCalendar e)
  {
    if (e == null) {

      Calendar instance = Calendar.getInstance();
      instance.setTimeZone(TimeZone.getTimeZone("UTC"));
      instance.setTimeInMillis(0L);
      return instance;
    } else {
      Calendar instance = e.toGregorianCalendar();
      // Changing the zone keeps the instant from the XML value and only shifts how its fields
      // read.
      instance.setTimeZone(TimeZone.getTimeZone("UTC"));
      return instance;
    }
  }


}
