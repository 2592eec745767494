/*
 * Plain counting probe named StopOSLogMon, reporting its total under dim_event_id 12.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class StopOSLogMon extends GenericOSProbe {

	public StopOSLogMon() {
		super(12);
	}

	@Override
	public String getName() {
		return "StopOSLogMon";
	}
	
}
