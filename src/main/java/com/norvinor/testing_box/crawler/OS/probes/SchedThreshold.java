/*
 * Plain counting probe named SchedThreshold, reporting its total under dim_event_id 8.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class SchedThreshold extends GenericOSProbe {

	public SchedThreshold() {
		super(8);
	}

	@Override
	public String getName() {
		return "SchedThreshold";
	}
	
}
