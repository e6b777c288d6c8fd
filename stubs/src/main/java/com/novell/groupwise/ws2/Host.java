/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

public class Host {
    protected String ipAddress;
    protected int port;
    protected boolean ssl;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String value) {
        this.ipAddress = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean value) {
        this.ssl = value;
    }
}
