/*
 * Stand-in for a GroupWise SOAP (ws2) type: no registry serves these, so this project writes the
 * members that its own code calls, as a plain JAXB bean.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

public class LoginResponse {
    protected Status status;
    protected String session;
    protected UserInfo userinfo;
    protected String gwVersion;
    protected String build;
    protected List<Host> redirectToHost;
    protected List<Integer> capability;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String value) {
        this.session = value;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo value) {
        this.userinfo = value;
    }

    public String getGwVersion() {
        return gwVersion;
    }

    public void setGwVersion(String value) {
        this.gwVersion = value;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String value) {
        this.build = value;
    }

    public List<Host> getRedirectToHost() {
        if (redirectToHost == null) {
            redirectToHost = new ArrayList<Host>();
        }
        return redirectToHost;
    }

    public List<Integer> getCapability() {
        if (capability == null) {
            capability = new ArrayList<Integer>();
        }
        return capability;
    }
}
