/*
 * Plain counting probe named UdpRecvTo, reporting its total under dim_event_id 22.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class UdpRecvTo extends GenericOSProbe {

	public UdpRecvTo() {
		super(22);
	}

	@Override
	public String getName() {
		return "UdpRecvTo";
	}
	
}
