/*
 * Wraps one GroupWise web-service Item together with the EasyMailbox it came from, so callers can
 * test the item's concrete type and get a typed wrapper (GWMail, GWAppointment, GWPhone) that
 * shares the same mailbox. Most of the is...() tests compare the exact runtime class, while
 * instanceOfMail() and isCalendarItem() also accept subclasses. Plain accessors, equals and
 * hashCode all delegate to the wrapped item, so two wrappers are equal exactly when their items
 * are.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.DateUtilsFast;
import com.novell.groupwise.ws2.Appointment;
import com.novell.groupwise.ws2.CalendarItem;
import com.novell.groupwise.ws2.DocumentRef;
import com.novell.groupwise.ws2.Item;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.Note;
import com.novell.groupwise.ws2.PhoneMessage;
import com.novell.groupwise.ws2.SharedNotification;
import com.novell.groupwise.ws2.Task;

import java.util.Calendar;

public class GWItem
   {
   /**
    * The wrapped web-service object; every accessor and setter here reads or writes it directly,
    * and the typed getters cast it.
    */
   Item item;

   private final EasyMailbox emb;
   /**
    * Optional mail this item belongs to; it is null unless given to the three-argument
    * constructor, and only getGWMail() hands it on.
    */
   private GWMailBasics      parentMail;

   /**
    * Returned by getModified() when the item has no usable modification time; each wrapper builds
    * its own from DateUtilsFast.
    */
   Calendar nineteenSeventy = DateUtilsFast.getZeroTimeCalendar();

   public GWItem(EasyMailbox emb)
      {
      this(emb, new Item(), null);
      }

   public GWItem(EasyMailbox emb, Item i)
      {
      this(emb, i, null);
      }

   public GWItem(EasyMailbox emb, Item i, GWMailBasics parentMail)
      {
      this.emb = emb;
      this.item = i;
      this.parentMail = parentMail;
      }
   
   /**
    * Exact class match, not instanceof: a PhoneMessage item, whose type is assignable to Mail,
    * makes isOfClass(Mail.class) and so isMail() return false, while instanceOfMail() returns
    * true.
    */
   public boolean isOfClass(Class<? extends Item> c)
      {
      if (item.getClass().equals(c))
         {
         return true;
         }
      return false;
      }

   public boolean isMail()
      {
      return isOfClass(Mail.class);
      }

   public boolean instanceOfMail()
      {
      if (item instanceof Mail)
         {
         return true;
         }
      return false;
      }

   /**
    * The cast throws ClassCastException when the item is not a Mail, so check instanceOfMail()
    * first.
    */
   public GWMail getGWMail()
      {
      return new GWMail(emb, (Mail) item, parentMail);
      }

   public boolean isAppointment()
      {
      return isOfClass(Appointment.class);
      }

   public GWAppointment getGWAppointment()
      {
      return new GWAppointment(emb, (Appointment) item);
      }

   public boolean isPhoneMessage()
      {
      return isOfClass(PhoneMessage.class);
      }

   public GWPhone getGWPhone()
      {
      return new GWPhone(emb, (PhoneMessage) item);
      }

   public boolean isNote()
      {
      return isOfClass(Note.class);
      }

   public boolean isSharedNotification()
      {
      return isOfClass(SharedNotification.class);
      }

   public boolean isDocumentRef()
      {
      return isOfClass(DocumentRef.class);
      }

   public boolean isCalendarItem()
      {
      if (item instanceof CalendarItem)
         {
         return true;
         }
      return false;
      }

   public boolean isTask()
      {
      return isOfClass(Task.class);
      }

   public Class<? extends Item> getItemClass()
      {
      return item.getClass();
      }

   public Item getItem()
      {
      return item;
      }

   @Override
   public boolean equals(Object obj)
      {
      return obj instanceof GWItem && item.equals(((GWItem) obj).item);
      }

   public ItemChanges getChanges()
      {
      return item.getChanges();
      }

   public String getID()
      {
      return item.getId();
      }

   public Calendar getModified()
      {
      // When the converted modification time comes back null, the shared fallback calendar is
      // returned instead.
      Calendar cal = DT.safeNull(item.getModified());
      return cal == null ? nineteenSeventy : cal;
      }

   public String getName()
      {
      return item.getName();
      }

   public long getVersion()
      {
      return item.getVersion();
      }

   @Override
   public int hashCode()
      {
      return item.hashCode();
      }

   public void setChanges(ItemChanges changes)
      {
      item.setChanges(changes);
      }

   public void setId(String id)
      {
      item.setId(id);
      }

   public void setModified(Calendar modified)
      {
      item.setModified(DT.getXMLGC(modified));
      }

   public void setName(String name)
      {
      item.setName(name);
      }

   public void setVersion(long v)
      {
      item.setVersion(new Long(v));
      }

   @Override
   public String toString()
      {
      return item.toString();
      }

   public EasyMailbox getEasyMailbox()
      {
      return emb;
      }
   }
