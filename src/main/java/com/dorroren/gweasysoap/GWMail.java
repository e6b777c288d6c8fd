/*
 * Adds body access to a mail wrapper, either streamed from the server on every call or cached once
 * in memory. cacheBodyInMemory() reads the body through SStreamer into bodyCache and records the
 * hash and byte count. The cached getters and getBodyText() then read that buffer, and the ones
 * guarded by the cached flag throw RuntimeException if caching has not run. It also sends a
 * subject change and a stub request through the mailbox's SOAP interface.
 */
package com.dorroren.gweasysoap;

import com.dorroren.io.ReplaceReturnCharsInputStream;
import com.dorroren.io.SStreamer;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.ItemChanges;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessagePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class GWMail extends GWMailBasics
   {
   private static final MNLogger logger = MNLoggerImpl.getMNLogger(GWMailBasics.class);

   public GWMail(EasyMailbox emb)
      {
      super(emb);
      }

   public GWMail(EasyMailbox emb, Mail m)
      {
      super(emb, m);
      }

   public GWMail(EasyMailbox emb, Mail m, GWMailBasics parentMail)
      {
      super(emb, m, parentMail);
      }

   /**
    * cached, bodyCache, cachedOriginalSize and bodyHash are set together by cacheBodyInMemory();
    * deleteCache() clears only the buffer and the flag, so the hash and size of the last caching
    * stay readable.
    */
   private boolean                cached             = false;
   ByteArrayOutputStream          bodyCache          = new ByteArrayOutputStream();
   private long                   cachedOriginalSize = 0;
   private String                 bodyHash           = "";

   public String cacheBodyInMemory(String hashMethod, boolean compress) throws IOException, GWSoapAPIException
      {
      return cacheBodyInMemory(hashMethod, compress, false);
      }

   public String cacheBodyInMemory(String hashMethod, boolean compress, boolean replaceUnixWithWindowsReturns) throws IOException,
             GWSoapAPIException
      {
      // Reset first so that a repeated call replaces the previous body instead of appending to it.
      bodyCache.reset();

      SStreamer streamer = new SStreamer();
      streamer.setBufferSize(1024 * 16); // 16k
      streamer.setCompress(compress);
      streamer.setHashMethod(hashMethod);
      InputStream is = getUncachedBodyInputStream();
      // Optional wrapper that rewrites line endings while the body is read, so the streamer hashes
      // and stores the rewritten data.
      if (replaceUnixWithWindowsReturns)
         {
         is = new ReplaceReturnCharsInputStream(is);
         }
      streamer.copy(is, bodyCache);
      bodyHash = streamer.getCalculatedHash();
      cachedOriginalSize = streamer.getCount();
      cached = true;
      return bodyHash;
      }

   public void deleteCache()
      {
      bodyCache.reset();
      cached = false;
      }

   public long getCachedDataSize()
      {
      if (!cached)
         throw new RuntimeException("getDataSize() may only be called if cacheBodyInMemory() has been called before it!");
      // Size of the bytes the streamer wrote into the buffer, which is separate from the count
      // kept in cachedOriginalSize.
      return bodyCache.size();
      }

   public InputStream getCachedBodyInputStream()
      {
      // Not guarded by the cached flag: before caching or after deleteCache() the buffer is empty,
      // so this returns an empty stream.
      return new ByteArrayInputStream(bodyCache.toByteArray());
      }

   public InputStream getUncachedBodyInputStream() throws GWSoapAPIException
      {
      MessagePart mp = getBodyMessagePart();
      // A part with an id is fetched from the server as an attachment stream of the stated length;
      // without an id its content is held inline in the part itself.
      if (mp.getId() != null)
         {
         return new GWAttachmentInputstream(easyMailbox.getEasySoap(), mp.getId(), mp.getLength(), true);
         }
      else
         {
         return new ByteArrayInputStream(mp.getValue());
         }

      }

   public int getBodyLength() throws IOException
      {
      // The recorded count is a long, and the int return type makes this check necessary instead
      // of a silent truncation; the count is 0 until cacheBodyInMemory() has run.
      if (cachedOriginalSize > Integer.MAX_VALUE)
         {
         throw new IOException("cachedOriginalSize > Integer.MAX_VALUE");
         }
      return (int) cachedOriginalSize;
      }

   public int getUncachedBodyLength() throws IOException, GWSoapAPIException
      {
      MessagePart mp = getBodyMessagePart();
      // Counting an attachment-backed body reads the whole stream into memory, so each call
      // downloads the full body again.
      if (mp.getId() != null)
         {
         GWAttachmentInputstream ais = new GWAttachmentInputstream(easyMailbox.getEasySoap(), mp.getId(), mp.getLength(), true);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         SStreamer ss = new SStreamer();
         ss.copy(ais, baos);
         return baos.size();
         }
      else
         {
         return mp.getValue().length;
         }
      }

   public String getCachedBodyHash()
      {
      return bodyHash;
      }

   public String getBodyText() throws IOException
      {
      return getBodyText("UTF-8");
      }

   public String getBodyText(String CP) throws IOException
      {
      if (!cached)
         throw new RuntimeException("getBodyText() may only be called if cacheBodyInMemory() has been called before it!");
      // Decodes the stored bytes with the given charset name; an unknown name throws
      // UnsupportedEncodingException.
      return new String(bodyCache.toByteArray(), CP);
      }

   public String getUncachedBodyText(String CP) throws IOException, GWSoapAPIException
      {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try
         {
         new SStreamer().copy(getUncachedBodyInputStream(), baos);
         return new String(baos.toByteArray(), CP);
         }
      catch (UnsupportedEncodingException e)
         {
         logger.error("ERROR", e);
         throw e;
         }
      }


   public void setAndModifyPersonalSubject(String newSubject) throws GWSoapAPIException
      {
      // A fresh Mail holding only the subject is sent as the update part of ItemChanges, so
      // modifyItem receives just the field to change for this mail's id.
      Mail m = new Mail();
      m.setSubject(newSubject);
      ItemChanges ic = new ItemChanges();
      ic.setUpdate(m);
      easyMailbox.getEasySoap().modifyItem(mail.getId(), null, ic, new Long(0l));
      }

   public String stubItem(String archiveID) throws GWSoapAPIException
      {
      return easyMailbox.getEasySoap().stubItem(getID(), archiveID);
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
