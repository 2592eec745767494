/*
 * Plain counting probe named StopThroughputMon, reporting its total under dim_event_id 16.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class StopThroughputMon extends GenericOSProbe {

	public StopThroughputMon() {
		super(16);
	}

	@Override
	public String getName() {
		return "StopThroughputMon";
	}
	
}
