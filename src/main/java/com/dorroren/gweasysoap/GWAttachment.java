package com.dorroren.gweasysoap;

import com.dorroren.io.MarkableFileInputStream;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.io.ThreadedInputStream;
import com.dorroren.utils.Codecs;
import com.dorroren.utils.StringUtils;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.Status;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang.BooleanUtils;

/**
 * Contains attachment info, returned in a GWAttachment object, aggregated by GWAttachments.
 *
 * @see GWAttachments#next()
 */
public class GWAttachment {

    /**
     * Response header read on a non-OK reply; its value goes into the error description and is
     * parsed by getCode.
     */
    private static final String X_GWERROR_CODE = "X-GWError-Code";

    /**
     * The logger.
     */
    private static final MNLogger logger = MNLoggerImpl.getMNLogger(GWAttachment.class);

    /**
     * get properties from main config and add setting from an override file (if and only if it exists).
     *
     * @param clazz                Class to access Class loader
     * @param mainPropertiesRef    reference to the main properties file
     * @param secondaryPropertiesRef  reference to the ovveride properties file
     * @return  the merged properties
     */
    public static Properties getMergedProperties(Class<GWAttachment> clazz, String mainPropertiesRef, String secondaryPropertiesRef) {
    	
    	// 1) load main properties
    	Properties main = new Properties();
    	// A missing main resource is not an error: main then stays empty and only the override, if
    	// present, fills it.
    	InputStream is = clazz.getResourceAsStream(mainPropertiesRef);
    	try {
	    	if (is!=null) {
	    		logger.info("Load main properties "+mainPropertiesRef);
	    		main.load(is);
    		}
    	} 
    	catch (IOException e) {
    		logger.error("init.loadProperties", e);
    	} finally {
    		StreamUtils.close(is);
    	}
    	
    	// 2) load override properties
    	
    	is = clazz.getResourceAsStream(secondaryPropertiesRef);
    	Properties secondary = new Properties();
    	try {
	    	// An IOException while loading the override means no override key is applied, and main
	    	// is returned as loaded.
	    	if (is!=null) {
	    		logger.info("Load override properties "+secondaryPropertiesRef);
	    		secondary.load(is);
    			Enumeration<?> names = secondary.propertyNames();
        		while(names.hasMoreElements()) {
        			String key = (String) names.nextElement();
        			String valueSecondary = secondary.getProperty(key);
        			
        			String valueMain = main.getProperty(key);
        			
        			if (valueMain!=null && !valueMain.equals(valueSecondary)) {
        				logger.debug("OVERRIDE: "+valueMain+" in main will be overriden to "+valueSecondary);
        			}
        			// Every override key replaces the main value, even an equal one; keys found
        			// only in main are kept.
        			main.setProperty(key,valueSecondary);
        		}
    		}
    	} 
    	catch (IOException e) {
    		logger.error("init.loadProperties", e);
    	} 
    	finally {
    		StreamUtils.close(is);
    	}
    	
    	// Never null: neither resource existing gives an empty Properties.
    	return main;
    }	
    
    /**
     * The merged attachment properties.
     */
    public static final Properties attachmentProperties = getMergedProperties(
    		GWAttachment.class, "/config/attachment.properties","/override/attachment.properties");

    // controls the debug level for SOAP messages
    public static final int DEBUG_SOAP_MESSAGES_TYPE =
    		StringUtils.stringToInt(attachmentProperties.getProperty("gw.soap.debug.messages.type","0"), 0);

    // controls whether to keep all SOAP messages i.e. all messages
    public static final boolean DEBUG_SOAP_MESSAGES =
    		attachmentProperties.getProperty("gw.soap.debug.messages","0").equals("1");

    // controls whether to keep error "faults" only
    public static final boolean DEBUG_SOAP_FAULTS =
    		attachmentProperties.getProperty("gw.soap.debug.faults","0").equals("1");

    // if true disabled the new URLEncoder and use previous encoding scheme
    public static final boolean DISABLE_NEW_ENCODER =
    		attachmentProperties.getProperty("gw.soap.http.encoder","0").equals("1");

    /**
     * Must stay below attachmentProperties: static fields initialize in order, and
     * getAttachmentMethodOrder reads attachmentProperties.
     */
    private static final List<String> ATTACHMENT_HANDLERS = getAttachmentMethodOrder();

    // 1M
    private static final int MEMORY_THRESHOLD_BYTES = 1024 * 1024;

    /**
     * Do we cache attachments when we are not the owner?
     */
    public static volatile boolean cacheForNonOwners = false;

    private final AttachmentItemInfo info;
    private final EasyMailbox easyMailbox;
    private final GWMailBasics owningMail;
    private OutputStream os;
    /**
     * Set only after a complete copy; cacheFileInTempDir refuses to run while it is true, and
     * deleteCacheFile resets it.
     */
    private volatile boolean cached = false;

    /**
     * Non-null only when the attachment went over MEMORY_THRESHOLD_BYTES; otherwise os is a
     * ByteArrayOutputStream holding the data.
     */
    private File tempFile = null;

    /**
     * Stays -1 until cacheFileInTempDir has copied the stream; getSize uses the GroupWise size
     * while it is -1.
     */
    private volatile long trueSize = -1;

    /**
     * Constructor
     *
     * @param easyMailbox   EasyMailbox which holds the attachment, used to get data or attachment
     * @param attachmentItemInfo  Priovide info retrieved from GroupWise WebService
     * @param origMail      owner mail
     */
    public GWAttachment(EasyMailbox easyMailbox, AttachmentItemInfo attachmentItemInfo, GWMailBasics origMail) {
        this.easyMailbox = easyMailbox;
        this.info = attachmentItemInfo;
        this.owningMail = origMail;
    }

    /**
     * Returns the attachment data.
     * If the attachment info carries no data, the data is fetched over SOAP.
     *
     * @return the data.
     * @throws GWSoapAPIException
     */
    public byte[] getData() throws GWSoapAPIException {
        // Inline data in the info wins. Otherwise the whole attachment is requested from offset 0
        // with length -1, and a null part gives an empty array, not null.
        if (info.getData() == null) {
            MessagePart mp = easyMailbox.getEasySoap().getAttachment(info.getId().getValue(), 0L, -1);
            if (mp == null) {
                return new byte[0];
            } else {
                return mp.getValue();
            }
        }
        return info.getData();
    }

    
	/**
	 * 
	 * Get the attachment as inputstream over HTTP.
	 * 
	 * @param es the easy soap object
	 * @param att an attachment info object
	 * @return the attachment's content as InputStream
	 * @throws GWSoapAPIException
	 * @throws IOException
	 */
	public static InputStream getAttachmentOverHTTP(IEasySoap es, GWAttachment att)
			throws GWSoapAPIException, IOException {
		return getAttachmentOverHTTP(es, att.getID());
	}


	/**
	 * Encodes an attachment id for the query string. The default path uses UTF-8 form encoding
	 * with '+' turned into %20, e.g. "a b@c" gives "a%20b%40c". The old scheme keeps letters,
	 * digits, '.', ':' and '@', and writes every other char as '%' plus the hex of its ISO-8859-1
	 * byte.
	 */
	public static String myEncode(final String text) {
		
		if (!DISABLE_NEW_ENCODER) {
			try {
				return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("cannot convert to UTF-8");
			}
		} else {

			byte[] bs = null;
			try {
				bs = text.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("cannot convert to ISO-8859-1");
			}

			StringBuffer buf = new StringBuffer();

			// for performance convert once into chars only
			char[] cs = text.toCharArray();

			// cs[i] decides whether to escape and bs[i] supplies the escaped byte, so both arrays
			// must line up index for index.
			if (cs.length != bs.length)
				throw new RuntimeException("cs.length != bs.length");

			for (int i = 0; i < bs.length; i++) {
				// keep letters, digits and a few safe chars for gwpo, escape the rest
				if (Character.isLetterOrDigit(cs[i]) /* chars & numbers */
						|| (cs[i] == '.') /* dot */
						|| (cs[i] == ':') /* colon */
						|| (cs[i] == '@') /* at sign */
				)
					buf.append(cs[i]);
				else {
					buf.append("%" + Codecs.encodeHex(new byte[] { bs[i] }));
				}
			}
			return buf.toString();
		}

	}

	/**
	 * 
	 * Get the attachment as inputstream over HTTP.
	 * 
	 * @param es the easy soap object
	 * @param attID the attachment item id string
	 * @return the attachment's content as InputStream
	 * @throws GWSoapAPIException
	 * @throws IOException
	 */
	public static InputStream getAttachmentOverHTTP(IEasySoap es, String attID)
			throws GWSoapAPIException, IOException {
		GWSoapConnection gwscon = es.getGwscon();
		String urlStr = "http" + (gwscon.ssl ? "s" : "") + "://"
				+ gwscon.host + ":" + gwscon.port + "/attachment?";

		// The session id authenticates the request, so the log line below masks it.
		urlStr += "session=" + es.getSessionId();
		urlStr += "&id=" + myEncode(attID);
		 
		// the session id is masked in the log
		logger.debug(urlStr.replace("session=" + es.getSessionId(), "session=***"));

		int responseCode = -1;
		String gwErrorHeaderField = "";
		HttpURLConnection con = null;
		// At most two attempts: the first plain, the second with &diag=1 added. A 200 returns the
		// open stream at once, and the caller must close it. Otherwise responseCode and the header
		// come from the last attempt.
		for (int i = 0; i < 2; i++) {
			try {		
				URL url = new URL(urlStr);
				con = (HttpURLConnection) url.openConnection();

				responseCode = con.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					return con.getInputStream();
				} else {
					gwErrorHeaderField = con.getHeaderField(X_GWERROR_CODE);
				}
			} catch (IOException e) {
				// handleIOException drains the error stream, disconnects and returns the status.
				// If that also throws, the IOException leaves this method and ends the attempts.
				responseCode = handleIOException(con);
			}
			logger.warn("Could not get attachment (" + gwErrorHeaderField + "), retrying with extended option...");
			// retry with the diag option
			urlStr += "&diag=1";
		}

		// An error status with no X-GWError-Code header becomes an IOException, so
		// cacheFileInTempDir moves to the next handler. A present header becomes a
		// GWSoapAPIException, which cacheFileInTempDir rethrows.
		if ( responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && gwErrorHeaderField == null) {
			throw new IOException("Cannot connect!");
		}
		
		Status status = new Status();
		status.setDescription("GWPOA HTTP server returned http error (gw error): "
				+ responseCode + "(" + gwErrorHeaderField + ")");
		status.setInfo("");
		status.setCode(getCode(gwErrorHeaderField));
		throw new GWSoapAPIException(status);
	}

	/**
	 * Parses the hex after the first 'x', e.g. "0x1234" gives 4660; with no 'x' the whole value is
	 * parsed. Null, empty or unparsable input, and values above 0x7fffffff, give -1.
	 */
	private static int getCode(String gwErrorHeaderField) {
		int code = -1;
		try {
			String field = gwErrorHeaderField.toLowerCase();
			// the header holds a hex code, e.g. "0x8a00157c"
			int index = field.indexOf('x');
			if (index != -1)
				field = field.substring(index + 1);
			code = Integer.parseInt(field, 16);
		} catch (RuntimeException e) {
		}
		return code;
	}

	/**
	 * Returns -1 when con is null, i.e. when the URL could not be built or opened.
	 */
	private static int handleIOException(HttpURLConnection con)
			throws IOException {
		InputStream errorStream = null;
		int responseCode = -1;
		try {
			if (con != null) { 
				responseCode = con.getResponseCode();
				errorStream = con.getErrorStream();
				byte[] buf = new byte[256];
				if (errorStream != null) {
					// The bytes are discarded; only reading the body to its end matters.
					while (errorStream.read(buf) > 0)
						;
					errorStream.close();
				}
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			close(errorStream);
			close(con);
		}
		return responseCode;
	}

	private static void close(HttpURLConnection c) {
		if (c != null)
			c.disconnect();
	}

	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

    /**
     * Only the value "true", in any case, turns it on; absent or any other value means false.
     */
    private static boolean getUseThreadedInputStream() {
        if (attachmentProperties != null && attachmentProperties.getProperty("attachment.threadedis") != null) {
            if (attachmentProperties.getProperty("attachment.threadedis").equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Comma-separated handler names, tried in list order; the default is SOAP, then HTTP. Tokens
     * are not trimmed. A name matching none of HTTP, IMAP or SOAP leaves tries unchanged and ends
     * the loop there. An empty value gives an empty list, so no handler is tried.
     */
    private static List<String> getAttachmentMethodOrder() {
        String[] handlers;

        String handlerList = attachmentProperties.getProperty("attachment.handler.list");
        if (handlerList != null) {
            StringTokenizer tok =  new StringTokenizer(handlerList, ",");
            handlers = new String[tok.countTokens()];
            int i=0;
            while (tok.hasMoreElements()) {
                handlers[i] = tok.nextToken();
                i++;
            }
        } else {
            handlers = new String[]{"SOAP", "HTTP"};
        }
        logger.debug("got Handlers: "+ handlerList);
        return  Collections.unmodifiableList(Arrays.asList(handlers));
    }

    /**
     * Get attachment and cache it in the temp dir
     * @param hashMethod the hash methods to call on the data
     * @param compress enable compression
     * @return the calculated hash of the data.
     * @throws IOException if the attachment is not found, or if there is an io error
     */
    public String cacheFileInTempDir(String hashMethod, boolean compress) throws IOException, GWSoapAPIException {
        // One call per cache: cached stays true until deleteCacheFile.
        if (cached) {
            throw new IOException("cacheFileInTempDir() may only be called once!");
        }

        // getSize is the GroupWise size here, or the size measured by an earlier run. More than
        // 1048576 bytes goes to a temp file, anything else to memory sized to it; the int cast
        // cannot overflow in that branch.
        if (getSize() > MEMORY_THRESHOLD_BYTES) {
            tempFile = File.createTempFile("rtn", null);
            os = new BufferedOutputStream(new FileOutputStream(tempFile));
        } else {
            os = new ByteArrayOutputStream((int)getSize());
        }

        SStreamer streamer = new SStreamer();
        streamer.setCompress(compress);
        streamer.setHashMethod(hashMethod);
        // The copy buffer matches the SOAP chunk size.
        streamer.setBufferSize(GWAttachmentInputstream.maxAttachmentSize);


        String hash = null;

        InputStream attachmentIS = null;
        // lastTry starts at -1 so the first pass always runs.
        int lastTry=-1;
        int tries=0;
        // a handler that gets the stream leaves tries unchanged, which ends the loop
        while (tries < ATTACHMENT_HANDLERS.size() && lastTry != tries) {
            lastTry=tries;

            String currentHandler = ATTACHMENT_HANDLERS.get(tries);

            if ("HTTP".equalsIgnoreCase(currentHandler)) {
                // HTTP is skipped, not counted as a failure, when the server does not support it.
                if (easyMailbox.getEasySoap().getAttachmentsOverHttpSupported()) {
                    try {
                        logger.debug("Trying to get attachment over HTTP...");
                        attachmentIS = getAttachmentOverHTTP(easyMailbox.getEasySoap(),this);
                        logger.debug("Got attachment over HTTP!");
                    } catch (GWSoapAPIException gwse) {
                        // a GroupWise error: give up, closing the output and removing any temp file
                        StreamUtils.close(attachmentIS);
                        attachmentIS = null;
                        deleteCacheFile();
                        throw gwse;
                    } catch (Exception e) {
                        // any other failure: try the next handler
                        StreamUtils.close(attachmentIS);
                        attachmentIS = null;
                        tries++;
                        logger.debug("failed to get attachment over HTTP.", e);
                    }
                } else {
                    tries++;
                }
            } else if ("IMAP".equalsIgnoreCase(currentHandler)) {
                // IMAP is not handled here, move on to the next handler
                tries++;
            } else if ("SOAP".equalsIgnoreCase(currentHandler)) {
                try {
                    logger.debug("Trying to get attachment over SOAP");

                    // cached is still false here, so getDataInputStream returns the chunked SOAP
                    // reader, not the cache.
                    attachmentIS = (getUseThreadedInputStream())?
                        new ThreadedInputStream(getDataInputStream(), (3 * GWAttachmentInputstream.maxAttachmentSize), GWAttachmentInputstream.maxAttachmentSize) :
                            getDataInputStream();
                    logger.debug("Got attachment stream over SOAP");

                } catch (Exception e) {
                    StreamUtils.close(attachmentIS);
                    attachmentIS = null;
                    // try the next handler
                    tries++;
                    logger.debug("Failed to get attachment over SOAP.", e);
                }
            }
        }

        // No handler produced a stream: close the output and remove any temp file before failing.
        if (attachmentIS == null) {
            StreamUtils.close(this.os);
            deleteCacheFile();
            // if the stream cannot be get, notify the invoker with an exception.
            throw new IOException("Couldn't get attachment");
        }

        // One pass fills os and computes the hash; trueSize is the byte count taken from the
        // streamer.
        streamer.copy(attachmentIS, this.os);
        hash = streamer.getCalculatedHash();
        trueSize = streamer.getCount();


        // A mismatch is only logged; from here on getSize reports trueSize.
        if (trueSize != getGWSize()) {
            logger.warn("The size provided by GroupWise " + getGWSize() + " is not the same as the true size " + trueSize
                    + " -- this is probably a corrupt item in GroupWise.");
        }

        // Set last, so getDataInputStream serves the cache only after a complete copy.
        cached = true;
        return hash;

    }


    /**
     * Also used to undo a failed cacheFileInTempDir. tempFile and trueSize keep their values.
     */
    public void deleteCacheFile() {
        if (tempFile != null) {
            if (!tempFile.delete()) {
                // a failed delete is ignored
            }
        }
        StreamUtils.close(this.os);
        cached = false;
    }


    /**
     * Get the data length.  SHOULD MATCH GETSIZE
     * @return the size of the data.
     */
    public long getDataSize() throws GWSoapAPIException {
        // Valid only after caching: the temp file length, or the in-memory byte count.
        if (!cached) {
            throw new GWSoapAPIException("GetDataSize() may only be called if cacheFileInTempDir() has been called before it!");
        }
        if (tempFile != null) {
            return tempFile.length();
        } else {
            return ((ByteArrayOutputStream) os).size();
        }
    }


    /**
     * Allows callers to access the Attachment's input stream.
     *
     * @return an InputStream reading the attachment data.
     */
    public InputStream getDataInputStream() {
        //
        // if it's been cached, use temp dir
        //
        if (cached) {
            // A missing temp file is logged, and the call falls through to a new SOAP stream.
            try {
                if (tempFile != null) {
                    return new MarkableFileInputStream(tempFile);
                } else {
                    return new ByteArrayInputStream(((ByteArrayOutputStream)this.os).toByteArray());
                }
            } catch (FileNotFoundException fnfe) {
                logger.error("ERROR", fnfe);
            }
        }

        // Uncached reads go to the server in chunks; each call returns a new stream owned by the
        // caller.
        return new GWAttachmentInputstream(easyMailbox.getEasySoap(), info);
    }


    /**
     * True if the attachment is actually an item, false otherwise.
     *
     * @return true if it is an item., false otherwise
     */
    public boolean isItem() {
        // A null flag counts as false.
        return BooleanUtils.isTrue(info.getId().isItemReference());
    }


    /**
     * If {@link #isItem()} is <code>true</code>, then this retrieves the attached item.
     *
     * @return the attached GW item, or null if it could not be retrieved
     * @throws GWSoapAPIException
     */
    public GWItem getGWItem() throws GWSoapAPIException {
        // The owning mail is required. Any other failure is logged and gives null instead of an
        // exception.
        if (owningMail == null) {
            throw new GWSoapAPIException("getGWItem: parentMail == null");
        }
        try {
            return easyMailbox.getGWItem(this.info.getId().getValue(), owningMail);
        } catch (Exception e) {
            logger.error("getGWItem: ", e);
            return null;
        }
    }


    /**
     * Gets the content ID.
     *
     * @return the content ID
     */
    public String getContentId() {
        return info.getContentId();
    }


    /**
     * Gets the Content Type
     *
     * @return the content type (for the data found in the attachment).
     */
    public String getContentType() {
        return info.getContentType();
    }


    /**
     * Get the Date of the attachment.
     *
     * @return the attachment's date
     */
    public Calendar getDate() {
        return DT.safeNull(info.getDate());
    }


    /**
     * @return Returns whether the attachment is hidden or not.
     */
    public Boolean getHidden() {
        Boolean b = info.isHidden();
        if (b == null) return Boolean.FALSE;
        return b;
    }

    public String getID() {
        return info.getId().getValue();
    }


    /**
     * @return the name of the attachment
     */
    public String getName() {
        return info.getName();
    }

    /**
     * Gets the size of the GWAttachment as reported by GroupWise.
     *
     * @return the reported size, or 0 if none is known
     */
    public long getGWSize() {
        Long s = info.getSize();
        return s == null ? 0 : s;
    }

    /**
     * -1 until cacheFileInTempDir completes a copy.
     */
    public long getStreamSize() {
        return trueSize;
    }

    /**
     * Gets the true size of the attachment.
     * However,  this size will only be calculated if you have called
     * cacheFileInTempDir().
     *
     * @return the the size the attachment (maybe).
     */
    public long getSize() {
        // Prefers the measured size once known, e.g. GroupWise 1000 and stream 998 gives 998;
        // before caching it gives 1000.
        if (getGWSize() != getStreamSize()) {
            if (getStreamSize() != -1) {
                return getStreamSize();
            }
        }
        return getGWSize();
    }

    public boolean isPersonal() {
        Boolean isPersonal = info.isIsPersonal();
        if (isPersonal == null) {
            return false;
        } else {
            return isPersonal.booleanValue();
        }
    }

    public String getHash()
    {
        return info.getHash();
    }

    public File getTempFile() {
        return tempFile;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("baseInfo:\r\n");
        sb.append("name: ").append(info.getName()).append(",size:").append(info.getSize() + "").append(",ct:")
            .append(info.getContentType()).append(",cid:").append(info.getContentId()).append(",hidden:").append(
                    info.isHidden() + "");
        sb.append("\r\nEasyMailbox:").append(easyMailbox);
        sb.append("\r\nowner=").append(owningMail);
        sb.append("\r\ncached=" + cached + "\r\ntempFile=" + tempFile);

        return sb.toString();
    }



	/**
	 * Prints both encodings of a sample id and whether they agree. myEncode follows
	 * DISABLE_NEW_ENCODER, so the result can differ only when the old scheme is selected.
	 */
	public static void main(String[] args) {
		String source = "4D765387.LXDom.LXPO.200.20000D6.1.2.1@45:4D765387.LXDom.LXPO.100.16D7438.1.41.1@1:7.NTDom.The  Quick Brown Fox Barrons.100.0.1.0.1@16";
		source = source.trim();
		try {

			String mike = myEncode(source);
			System.out.println(mike);

			String christof = URLEncoder.encode(source, "UTF-8").replaceAll(
					"\\+", "%20");
			System.out.println(christof);

			System.out.println(christof.equals(mike));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
