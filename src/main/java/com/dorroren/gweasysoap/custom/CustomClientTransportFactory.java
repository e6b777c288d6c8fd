/*
 * Builds a new timeout-aware transport on each create call. It reads both timeouts from the shared
 * attachment properties at every call, so a changed property applies to the next transport
 * created.
 */
package com.dorroren.gweasysoap.custom;

import com.dorroren.gweasysoap.GWAttachment;
import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;
import com.sun.xml.rpc.client.ClientTransport;
import com.sun.xml.rpc.client.ClientTransportFactory;

import java.io.OutputStream;

public class CustomClientTransportFactory implements ClientTransportFactory {

	private static final MNLogger logger = MNLoggerImpl.getMNLogger(CustomClientTransportFactory.class);
	
	private OutputStream logStream;

	public CustomClientTransportFactory(){
		this(null);
	}
	public CustomClientTransportFactory(OutputStream logStream){
		logStream = logStream;
	}
	public ClientTransport create() {
		
		// Missing keys fall back to a 30000 ms read timeout and a 10000 ms connect timeout; a
		// value that is not a decimal integer makes parseInt throw NumberFormatException out of
		// create.
		final int readTimeout = Integer.parseInt(GWAttachment.attachmentProperties.getProperty("soap.read.timeout", "30000"));
		final int connectTimeout= Integer.parseInt(GWAttachment.attachmentProperties.getProperty("soap.connect.timeout", "10000"));
		logger.debug("Creating new CustomClientTransport - readTimeout, connectTimeout: " + readTimeout + ", " + connectTimeout);
		return new CustomClientTransport(logStream, readTimeout, connectTimeout);
	}

}
