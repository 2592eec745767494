/*
 * Plain counting probe named StartThroughputMonitor, reporting its total under dim_event_id 5.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class StartThroughputMonitor extends GenericOSProbe {

	public StartThroughputMonitor() {
		super(5);
	}

	@Override
	public String getName() {
		return "StartThroughputMonitor";
	}
	
}
