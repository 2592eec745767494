/*
 * Plain counting probe named Signal, reporting its total under dim_event_id 4.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class Signal extends GenericOSProbe {

	public Signal() {
		super(4);
	}

	@Override
	public String getName() {
		return "Signal";
	}
	
}
