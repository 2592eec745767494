/*
 * Plain counting probe named StopOSMon, reporting its total under dim_event_id 13.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class StopOSMon extends GenericOSProbe {

	public StopOSMon() {
		super(13);
	}

	@Override
	public String getName() {
		return "StopOSMon";
	}
	
}
