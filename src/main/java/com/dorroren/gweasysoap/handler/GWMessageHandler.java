/*
 * Appends SOAP messages and faults from a JAX-WS handler chain to one temporary log file, which is
 * created once at class load if either debug flag is on. handleMessage and handleFault check their
 * flags and pass the message to the static write method. write opens the shared file in append
 * mode for each message and prefixes a dated REQUEST or RESPONSE separator. Every handler method
 * returns true, so processing continues.
 */
package com.dorroren.gweasysoap.handler;

import com.dorroren.gweasysoap.GWAttachment;
import com.dorroren.io.StreamUtils;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * for creating SOAP logs
 *
 */
public class GWMessageHandler implements SOAPHandler<SOAPMessageContext> {

	private static final MNLogger logger = MNLoggerImpl.getMNLogger(GWMessageHandler.class);
	
	private static final String filePath;
	private final static String NEXT_MESSAGE = "\r\n========= Next Message {0} {1} ============\r\n";

	static {
		/*
		 * create temporary log file to store SOAP information for faults and/or SOAP messages for tracing 
		 * 
		 */
		String path = null;
		// filePath is final and assigned once below; it stays null when both flags are off or the
		// temp file cannot be created.
		if (GWAttachment.DEBUG_SOAP_FAULTS || GWAttachment.DEBUG_SOAP_MESSAGES) {
			try {
				File f = File.createTempFile("soap", ".log");
				path = f.getCanonicalPath();
				logger.info("Created SOAP trace file...here: " + path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		filePath = path;
	}
	
	public GWMessageHandler() {
		logger.info("SOAPHandler: " + GWMessageHandler.class.getName() + " initialized.");
	}
	
	public boolean handleMessage(SOAPMessageContext smc) {
		if (!GWAttachment.DEBUG_SOAP_MESSAGES) return true;
		SOAPMessage msg = smc.getMessage();
		boolean request = (Boolean) smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		// Type 0 logs both directions, 1 only outbound requests and 2 only inbound responses; for
		// example, type 2 with an outbound message writes nothing.
		if (request && (GWAttachment.DEBUG_SOAP_MESSAGES_TYPE == 0 || GWAttachment.DEBUG_SOAP_MESSAGES_TYPE == 1)) write(msg, request);
		if (!request && (GWAttachment.DEBUG_SOAP_MESSAGES_TYPE == 0 || GWAttachment.DEBUG_SOAP_MESSAGES_TYPE == 2)) write(msg, request);
		return true;
	}

	public void close(MessageContext smc) {
	}

	public Set<QName> getHeaders() {
		return Collections.emptySet();
	}

	public boolean handleFault(SOAPMessageContext smc) {
		if (!GWAttachment.DEBUG_SOAP_FAULTS) return true;
		SOAPMessage msg = smc.getMessage();
		// A fault is always labelled RESPONSE in the log.
		write(msg, false);
		return true;
	}
	
	/**
	 * Static and synchronized so handlers on different threads append whole entries one at a time;
	 * any failure, including a null filePath, is logged and not rethrown.
	 */
	public static synchronized void write(final SOAPMessage msg, final boolean request) {
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath, true);
			fos.write(MessageFormat.format(NEXT_MESSAGE, new Date(), request ? "REQUEST" : "RESPONSE").getBytes());
			msg.writeTo(fos);
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			StreamUtils.close(fos);
		}
	}
}
