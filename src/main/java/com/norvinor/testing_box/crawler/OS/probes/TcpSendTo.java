/*
 * Plain counting probe named TcpSendTo, reporting its total under dim_event_id 23.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class TcpSendTo extends GenericOSProbe {

	public TcpSendTo() {
		super(23);
	}

	@Override
	public String getName() {
		return "TcpSendTo";
	}
	
}
