/*
 * Plain counting probe named TcpRecvTo, reporting its total under dim_event_id 24.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class TcpRecvTo extends GenericOSProbe {

	public TcpRecvTo() {
		super(24);
	}

	@Override
	public String getName() {
		return "TcpRecvTo";
	}
	
}
