/*
 * Plain counting probe named UdpSendTo, reporting its total under dim_event_id 21.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class UdpSendTo extends GenericOSProbe {

	public UdpSendTo() {
		super(21);
	}

	@Override
	public String getName() {
		return "UdpSendTo";
	}
	
}
