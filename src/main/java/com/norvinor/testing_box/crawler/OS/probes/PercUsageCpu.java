/*
 * Plain counting probe named PercUsageCpu, reporting its total under dim_event_id 29.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class PercUsageCpu extends GenericOSProbe {

	public PercUsageCpu() {
		super(29);
	}

	@Override
	public String getName() {
		return "PercUsageCpu";
	}
	
}
