/*
 * Plain counting probe named StartMonitoring, reporting its total under dim_event_id 14.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class StartMonitoring extends GenericOSProbe {

	public StartMonitoring() {
		super(14);
	}

	@Override
	public String getName() {
		return "StartMonitoring";
	}
	
}
