/*
 * Wraps a GroupWise PhoneMessage as a mail and exposes its caller, company, number and flags, read
 * from the same object that is passed to the GWMail constructor.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.StringUtils;
import com.novell.groupwise.ws2.PhoneFlags;
import com.novell.groupwise.ws2.PhoneMessage;

import java.util.ArrayList;

public class GWPhone extends GWMail
   {
   /**
    * Kept with its specific type so that the phone-only getters need no cast.
    */
   private final PhoneMessage phone;

   public GWPhone(EasyMailbox easyMailbox, PhoneMessage phone)
      {
      super(easyMailbox, phone);
      this.phone = phone;
      }

   public String getCaller()
      {
      return phone.getCaller();
      }

   public String getCompany()
      {
      return phone.getCompany();
      }

   public String getPhone()
      {
      return phone.getPhone();
      }

   public PhoneFlags getFlags()
      {
      return phone.getFlags();
      }

   /**
    * Returns "" when the message has no flags; otherwise each set flag adds its word in the fixed
    * order below and the words are joined with commas, so a message with pleaseCall and urgent set
    * gives "pleaseCall,urgent".
    */
   public String getFlagsAsWordList()
      {
      PhoneFlags flags = getFlags();
      if (flags == null)
         {
         return "";
         }
      ArrayList<String> al = new ArrayList<String>();
      if (isTrue(flags.isCalled()))
         {
         al.add("called");
         }
      if (isTrue(flags.isCameToSeeYou()))
         {
         al.add("cameToSeeYou");
         }
      if (isTrue(flags.isPleaseCall()))
         {
         al.add("pleaseCall");
         }
      if (isTrue(flags.isReturnedYourCall()))
         {
         al.add("returnedYourCall");
         }
      if (isTrue(flags.isUrgent()))
         {
         al.add("urgent");
         }
      if (isTrue(flags.isWantsToSeeYou()))
         {
         al.add("wantsToSeeYou");
         }
      if (isTrue(flags.isWillCall()))
         {
         al.add("willCall");
         }
      String[] sa = al.toArray(new String[0]);
      return StringUtils.join(sa, ',');
      }

   @Override
   public boolean equals(Object obj)
      {
      return super.equals(obj);
      }

   @Override
   public int hashCode()
      {
      return super.hashCode();
      }
   }
