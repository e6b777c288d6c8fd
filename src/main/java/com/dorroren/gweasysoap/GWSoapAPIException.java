/*
 * Exception for GroupWise SOAP failures that keeps the server Status next to a readable message
 * built from it. The String constructors store an empty Status, so getStatus() is non-null on
 * freshly built instances.
 */
package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.ProblemEntry;
import com.novell.groupwise.ws2.ProblemList;
import com.novell.groupwise.ws2.Status;

public class GWSoapAPIException extends Exception
   {
   private static final long serialVersionUID = -8350191014123828945L;
   /**
    * Transient, so it is not serialized; a deserialized exception holds null here, which getCode()
    * maps to 0.
    */
   final transient Status                status;

   public GWSoapAPIException(Status status)
      {
      super(getMessage(status));
      this.status = status == null ? new Status() : status;
      }

   public GWSoapAPIException(String msg)
      {
      super(msg);
      status = new Status();
      }

   public GWSoapAPIException(String s, Throwable cause)
      {
      super(s, cause);
      this.status = new Status();
      }

   private static String getMessage(Status status)
      {
      Status stat = status == null ? new Status() : status;
      StringBuffer sb = new StringBuffer(256);

      // The code is printed in hexadecimal, so a code of 53505 appears as "Code: d101"; a null
      // status is formatted from an empty Status.
      String errmsg = stat.getDescription() + " , Code: " + Integer.toHexString(stat.getCode());

      if (stat.getInfo() != null && stat.getInfo().length() > 0)
         {
         errmsg += ", info: " + stat.getInfo();
         }

      sb.append(errmsg);

      ProblemList plist = stat.getProblems();
      // Each problem entry adds its index, description and element; a null entry adds only its
      // index prefix.
      if (plist != null && plist.getEntry() != null && plist.getEntry().size() > 0)
         {
         sb.append("\nProblems:\n");
         for (int i = 0; i < plist.getEntry().size(); i++)
            {
            sb.append("Entry[");
            sb.append(i + "]: descr: ");
            ProblemEntry pentry = plist.getEntry().get(i);
            if (pentry != null)
               {
               sb.append(pentry.getDescription());
               sb.append(", element: ");
               sb.append(pentry.getElement());
               }
            }
         }
      return sb.toString();
      }

   public int getCode()
      {
      return status == null ? 0 : status.getCode();
      }

   public Status getStatus()
      {
      return status;
      }
   }
