/*
 * Makes the JAX-RPC HTTP client transport apply a fixed read timeout and connect timeout to every
 * connection it opens, using values fixed in the constructor.
 */
package com.dorroren.gweasysoap.custom;

import com.sun.xml.rpc.client.http.HttpClientTransport;
import com.sun.xml.rpc.soap.message.SOAPMessageContext;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class CustomClientTransport extends HttpClientTransport 
{
	private final int readTimeout;
	private final int connectTimeout;
   
	public CustomClientTransport(OutputStream logStream, int readTimeout, int connectTimeout ) {
    	super(logStream);
    	this.readTimeout = readTimeout;
    	this.connectTimeout = connectTimeout;
    }
   
    /**
     * Lets the parent build the connection first, then sets both timeouts in milliseconds before
     * returning it.
     */
    protected HttpURLConnection createHttpConnection(String endpoint, SOAPMessageContext context)throws IOException {
        HttpURLConnection c = super.createHttpConnection(endpoint, context);
        c.setReadTimeout(readTimeout);
		c.setConnectTimeout(connectTimeout);
        return c;
    }
}
