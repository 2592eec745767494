/*
 * Plain counting probe named SemHoldTimeout, reporting its total under dim_event_id 26.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class SemHoldTimeout extends GenericOSProbe {

	public SemHoldTimeout() {
		super(26);
	}

	@Override
	public String getName() {
		return "SemHoldTimeout";
	}
	
}
