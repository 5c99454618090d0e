/*
 * Resolves one host name when run and stores the address under the object's lock. getAddress
 * returns null until a lookup succeeds, and a failed lookup leaves it null.
 */
package com.sellarel.framework.network;

import com.sellarel.framework.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

class HostResolver implements Runnable {
	@Override
	public void run() {
		try {
			setAddress(InetAddress.getByName(host));
		} catch (UnknownHostException e) {
			// fail silent
		}
	}

	public HostResolver(String host) {
		this.host = host;
	}

	public synchronized void setAddress(InetAddress address) {
		this.address = address;
		Logger.trace(Logger.coreTag, address.toString());
	}

	public synchronized InetAddress getAddress() {
		return this.address;
	}

	private InetAddress	address;
	private String		host;
}
