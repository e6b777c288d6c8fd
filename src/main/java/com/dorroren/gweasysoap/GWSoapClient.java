/*
 * Client-side entry point for one GroupWise SOAP session built from a GWSoapConnection. The
 * constructor either creates an EasySoap from the connection or, in mocking mode, leaves the SOAP
 * interface null, in which case the methods that use it fail with NullPointerException. Cursors,
 * the mailbox and the address-book lookups are built on that interface. The system address book,
 * the connected user's address-book item, the mailbox and the user id are created on first request
 * and reused afterwards. Details about the connected user come from the stored login response.
 */
package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Filter;
import com.novell.groupwise.ws2.Folder;
import com.novell.groupwise.ws2.FolderType;
import com.novell.groupwise.ws2.ItemRef;
import com.novell.groupwise.ws2.RecipientType;
import com.novell.groupwise.ws2.Resource;

import java.util.Calendar;
import java.util.List;

public class GWSoapClient
   {
   private final IEasySoap easySoap;

   public GWSoapClient(GWSoapConnection gwcon) throws GWSoapAPIException
      {
      // Mocking mode skips creating EasySoap entirely, and getEasySoap() then returns null.
      if (gwcon.isUseMockingObject())
         {
         this.easySoap = null;
         }
      else
         {
         this.easySoap = new EasySoap(gwcon);
         }
      }

   public IEasySoap getEasySoap()
      {
      return easySoap;
      }

   @Deprecated
   public EasyCursor getEasyCursor(String container, List<String> view, Filter filter, int count) throws GWSoapAPIException
      {
      return new EasyCursor(easySoap, container, view, filter, count);
      }

   public EasyCursor2 getEasyCursor2(String container, List<String> view, Filter filter) throws GWSoapAPIException
      {
      // The overload without a count passes 0 to EasyCursor2.
      return new EasyCursor2(getEasyMailbox(), container, view, filter, 0);
      }

   public EasyCursor2 getEasyCursor2(String container, List<String> view, Filter filter, int count) throws GWSoapAPIException
      {
      return new EasyCursor2(getEasyMailbox(), container, view, filter, count);
      }

   public ThreadedEasyCursor getThreadedEasyCursor(String container, List<String> view, Filter filter) throws BadCursorException
      {
      return new ThreadedEasyCursor(this, container, view, filter);
      }

   public ThreadedEasyCursor getThreadedEasyCursor(String container, List<String> view, Filter filter, int count)
             throws BadCursorException
      {
      return new ThreadedEasyCursor(this, container, view, filter, count);
      }

   public ThreadedEasyCursor getTrashThreadedEasyCursor(List<String> view, Filter filter, int count) throws BadCursorException,
             GWSoapAPIException
      {
      // Looks up the trash folder through the SOAP interface, then opens a threaded cursor on its
      // id.
      Folder trash = this.getEasySoap().getFolder(null, FolderType.TRASH, null, null, null);
      return this.getThreadedEasyCursor(trash.getId(), view, filter, count);
      }

   private EasyAddressBook eab = null;

   public EasyAddressBook getEasySystemAddressBook() throws GWSoapAPIException
      {
      if (eab == null)
         {
         eab = EasyAddressBook.getEasySystemAddressBook(this);
         }
      return eab;
      }

   public AddressBookItem getConnectedAddressBookItem(int typenr) throws GWSoapAPIException
      {
      // The item id is the connected uuid, "@", the type number, ":" and
      // EasyAddressBook.GWSysABookNameAndRight; for uuid "abc" and type 1 it starts with "abc@1:".
      // Each call asks the server again.
      return (AddressBookItem) easySoap.getItem(this.getConnectedUuid() + "@" + typenr + ":" + EasyAddressBook.GWSysABookNameAndRight, null);
      }

   AddressBookItem abi = null;

   public AddressBookItem getConnectedAddressBookItem() throws GWSoapAPIException
      {
      // Cached after the first lookup, always with the user type; the cache is never cleared.
      if (abi == null)
         {
         abi = this.getConnectedAddressBookItem(EasyAddressBook.RECIPIENT_TYPE_USER);
         }
      return abi;
      }

   private EasyMailbox emb = null;

   public EasyMailbox getEasyMailbox()
      {
      if (emb == null)
         {
         emb = new EasyMailbox(this);
         }
      return emb;
      }

   public String getConnectedUserName()
      {
      return this.easySoap.getLoginResponse().getUserinfo().getName();
      }

   public String getConnectedUuid()
      {
      return this.easySoap.getLoginResponse().getUserinfo().getUuid();
      }

   private String connectedUserID = null;

   public String getConnectedUserID() throws GWSoapAPIException
      {
      if (connectedUserID == null)
         {
         // Derived from the cached user address-book item, so the first call may need a server
         // round trip.
         connectedUserID = this.getConnectedAddressBookItem().getUserid();
         }
      return connectedUserID;
      }

   public String getConnectedUserEmail()
      {
      return this.easySoap.getLoginResponse().getUserinfo().getEmail();
      }

   public String getConnectedMailboxType()
      {
      RecipientType recipType = this.easySoap.getLoginResponse().getUserinfo().getRecipType();
      if (recipType == null)
         {
         return null;
         }
      else
         {
         return recipType.value();
         }
      }

   /**
    * Maps the login recipient type to an address-book type number: 0 when the type is absent, the
    * user or resource constant for those two types, and UnsupportedOperationException for any
    * other type.
    */
   public int getConnectedMailboxTypeNr_error()
      {
      RecipientType recipType = this.easySoap.getLoginResponse().getUserinfo().getRecipType();
      if (recipType == null)
         {
         return 0;
         }
      else if (recipType.equals(RecipientType.USER))
         {
         return EasyAddressBook.RECIPIENT_TYPE_USER; // System.Address Book
         }
      else if (recipType.equals(RecipientType.RESOURCE))
         {
         return EasyAddressBook.RECIPIENT_TYPE_RESOURCE; // System.Resource
         }

      throw new UnsupportedOperationException();
      }

   /**
    * @return owner of the connected resource, or null
    * @throws GWSoapAPIException
    */
   public String getConnectedResourceOwner() throws GWSoapAPIException
      {
      // Fetched again with the resource type number on every call; a non-Resource result throws,
      // while a Resource without an owner gives null.
      AddressBookItem connectedAddressBookItem = this.getConnectedAddressBookItem(EasyAddressBook.RECIPIENT_TYPE_RESOURCE);
      if (connectedAddressBookItem instanceof Resource)
         {
         ItemRef owner = ((Resource) connectedAddressBookItem).getOwner();
         if (owner == null)
            {
            return null;
            }
         return owner.getValue();
         }
      else
         {
         throw new GWSoapAPIException("ConnectedAddressBookItem is not a Resource");
         }
      }

   public String getConnectedResourceOwnerUid() throws GWSoapAPIException
      {
      // Same lookup as getConnectedResourceOwner(), but it returns the owner's uid instead of its
      // value.
      AddressBookItem connectedAddressBookItem = this.getConnectedAddressBookItem(EasyAddressBook.RECIPIENT_TYPE_RESOURCE);
      if (connectedAddressBookItem instanceof Resource)
         {
         ItemRef owner = ((Resource) connectedAddressBookItem).getOwner();
         if (owner == null)
            {
            return null;
            }
         return owner.getUid();
         }
      else
         {
         throw new GWSoapAPIException("ConnectedAddressBookItem is not a Resource");
         }
      }

   public void logout() throws GWSoapAPIException
      {
      easySoap.logout();
      }

   public void logoutSafe()
      {
      // Any exception is swallowed here, including a NullPointerException in mocking mode.
      try
         {
         easySoap.logout();
         }
      catch (Exception e)
         {
         // not that important...
         }
      }

   public Calendar getRetentionTimestamp() throws GWSoapAPIException
      {
      // Only the second flag is set for retention and only the first for backup; each method reads
      // the matching field of the response.
      return DT.safeNull(easySoap.getTimestamp(false, true, false, false).getRetention());
      }

   public Calendar getBackupTimestamp() throws GWSoapAPIException
      {
      return DT.safeNull(easySoap.getTimestamp(true, false, false, false).getBackup());
      }

   public void setRetentionTimestamp(Calendar r) throws GWSoapAPIException
      {
      // setTimestamp takes backup first and retention second; the other positions are passed as
      // null.
      easySoap.setTimestamp(null, DT.getXMLGC(r), null);
      }

   public void setBackupTimestamp(Calendar b) throws GWSoapAPIException
      {
      easySoap.setTimestamp(DT.getXMLGC(b), null, null);
      }
   }
