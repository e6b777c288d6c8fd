package com.dorroren.gweasysoap;

import com.dorroren.branding.BrandingFactory;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.MessagePart;

import java.io.IOException;
import java.io.InputStream;

/**
 * The attachment input stream is a wrapper stream for GW with is only able to get limited data.
 *
 * @see GWAttachment
 */
public class GWAttachmentInputstream extends InputStream {
    /**
     * The logger.
     */
    private static final MNLogger logger = MNLoggerImpl.getMNLogger(GWAttachmentInputstream.class);

    private final IEasySoap easySoap;
    private final String id;
    /**
     * position is the next byte offset to request. Once it reaches size, read returns -1.
     */
    private long position = 0;
    private long size = 0;
    private final boolean emailBody;

    /**
     * The maximum size of the soap buffer range that we'll request for an email body.
     */
    public static final int maxBodySize = 16384;

    /**
     * The maximum size of the soap buffer range that we'll request for attachment streamers.
     */
    public static int maxAttachmentSize;

    public static final String noMessagePartMsg;

    static {
        // Reading GWAttachment.attachmentProperties runs GWAttachment's static setup first. A
        // non-integer attachment.soap.size makes parseInt throw and fails class initialization.
        if (GWAttachment.attachmentProperties != null && GWAttachment.attachmentProperties.getProperty(
                "attachment.soap.size") != null) {
            maxAttachmentSize =
                    Integer.parseInt(GWAttachment.attachmentProperties.getProperty("attachment.soap.size"));
            logger.debug("setting maxAttachmentSize to: " + maxAttachmentSize);
        } else {
            maxAttachmentSize = 1048576;
        }
        noMessagePartMsg =
            BrandingFactory.getInstance().getProductName()
                + " cannot read this attachment. This is apparently due to a bug in Novell's SOAP protocol, due to be fixed in future GW revs.";
    }


    /**
     * Constructor.
     *
     * @param easySoap EasySoap object
     * @param info     the info.
     */
    public GWAttachmentInputstream(IEasySoap easySoap, AttachmentItemInfo info) {
        // Unboxes the reported size, so info.getSize() must not be null here.
        this(easySoap, info.getId().getValue(), info.getSize().longValue());
    }


    /**
     * Constructor.
     *
     * @param easySoap EasySoap object
     * @param id       the id of the message
     * @param size     the size of the message
     */
    public GWAttachmentInputstream(IEasySoap easySoap, String id, long size) {
        this(easySoap, id, size, false);
    }


    /**
     * Constructor.
     *
     * @param easySoap EasySoap object
     * @param id       the id of the message
     * @param size     the size of the message
     * @param emailBody       it is a message email body 
     */
    public GWAttachmentInputstream(IEasySoap easySoap, String id, long size, boolean emailBody) {
        this.easySoap = easySoap;
        this.id = id;
        this.size = size;
        this.emailBody = emailBody;
    }


    @Override
    public int available() {
        if (emailBody) {
            // The most the next read may request: the remainder, capped per call. For example,
            // size 40000 and position 32768 in body mode gives min(7232, 16384) = 7232.
            return (int) Math.min(this.size - this.position, maxBodySize);
        } else {
            return (int) Math.min(this.size - this.position, maxAttachmentSize);
        }
    }


    /**
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] array, int off, int len) throws IOException {

    	// Argument checks follow the InputStream.read contract.
    	if (array == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (off > array.length) || (len < 0) ||
                ((off + len) > array.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        } else if (this.position >= this.size) {
            return -1;
        }

        // always allocate a max of maxAttachmentSize consecutive bytes
        len = Math.min(len, available());

        // position < size here, so this is reached only when the chunk cap is zero or negative.
        if (len == 0) {
            throw new IOException("GWAttachmentInputstream.read: len == 0");
        }

        MessagePart mp;
        try {
            mp = easySoap.getAttachment(this.id, this.position, len);
        } catch (GWSoapAPIException e) {
            throw new IOException(e.getMessage());
        }

        // A missing part is always an error.
        if (mp == null || mp.getValue() == null) {

            String msg = "GWAttachmentInputstream.read: MessagePart or MessagePart.get_value() is null";
            msg += "\n this.id is: " + this.id;
            msg += "\n this.position is: " + this.position;
            msg += "\n bytes to get is: " + len;
            msg += "\n this.size is: " + this.size;
            msg += "\n this.emailBody is: " + emailBody;
            if (mp != null) {
                msg += "\n MessagePart.getLength is: " + mp.getLength();
                msg += "\n MessagePart.getOffset is: " + mp.getOffset();
                msg += "\n MessagePart.getContentType is: " + mp.getContentType();
            }
            logger.error(msg);
            throw new IOException(noMessagePartMsg);
        } else if (mp.getValue().length == 0) {
            // An empty first chunk is an error. An empty later chunk is tolerated only within 2
            // bytes of size.
            if (this.position == 0) {
                String msg = "GWAttachmentInputstream.read: MessagePart.get_value().length == 0";
                msg += "\n this.id is: " + this.id;
                msg += "\n this.position is: " + this.position;
                msg += "\n bytes to get is: " + len;
                msg += "\n this.size is: " + this.size;
                msg += "\n this.emailBody is: " + emailBody;
                msg += "\n MessagePart.getLength is: " + mp.getLength();
                msg += "\n MessagePart.getOffset is: " + mp.getOffset();
                msg += "\n MessagePart.getContentType is: " + mp.getContentType();
                logger.error(msg);
                throw new IOException(noMessagePartMsg);
            } else {
                // near the end: pad the missing bytes with zeros
                if (this.position >= (this.size - 2)) {
                    logger.warn("Message.size != sum(MessageParts.size): " + this.size + " != " + this.position);
                    int i;
                    // Fills zero bytes and advances position, bounded by len. The bound shrinks as
                    // position grows. For example, size 1000 and position 998 pads one byte and
                    // returns 1, and the next call pads the last.
                    for (i = 0; i < (this.size - this.position); i++) {
                        if (array.length >= (off + i) && len - i >= 1) {
                            logger.debug("filling it up with 0");
                            array[off + i] = 0;
                            this.position++;
                        }
                    }
                    logger.debug("array.size: " + array.length + ", off: " + off + ", len: " + len);
                    if ((i == 0)){
                    	return -1;
                    }
						
                    return i;
                } else {
                    String msg = "Message.size != sum(MessageParts.size): " + this.size + " != " + this.position;
                    throw new IOException(msg);
                }
            }
        }

        int recLen = mp.getValue().length;

        // prefer the offset returned by the server, fall back to the received length
        if (mp.getOffset() != 0) {
            this.position = mp.getOffset();
        } else {
            logger.debug("Warning: mp.getOffset() == 0, using alternative (recLen)");
            this.position += recLen;
        }
        // The part must fit in array after off, or arraycopy throws.
        System.arraycopy(mp.getValue(), 0, array, off, recLen);
        return recLen;
    }


    /**
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        // reading this way is really slow
        logger.warn("slow read() function called, read(array) should be used instead.");
        // Each single-byte read costs one SOAP request of length 1.
        byte[] buffer = new byte[1];
        int r = read(buffer);
        if (r == -1) {
            return -1;
        } else {
            // Masks to 0..255 so a 0xFF byte is not mistaken for -1.
            return buffer[0] & 0xFF;
        }
    }

}
