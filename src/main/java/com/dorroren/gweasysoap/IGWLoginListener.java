package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.Host;

/**
 * Called before logging in to a host; returns the connection to use.
 */
public interface IGWLoginListener {

	GWSoapConnection aboutToLogin(GWSoapConnection gwscon, Host host);
}
