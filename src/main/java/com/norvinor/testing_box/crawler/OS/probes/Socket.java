/*
 * Plain counting probe named Socket, reporting its total under dim_event_id 11.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class Socket extends GenericOSProbe {

	public Socket() {
		super(11);
	}

	@Override
	public String getName() {
		return "Socket";
	}
	
}
