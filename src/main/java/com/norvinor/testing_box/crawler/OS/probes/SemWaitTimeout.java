/*
 * Plain counting probe named SemWaitTimeout, reporting its total under dim_event_id 25.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class SemWaitTimeout extends GenericOSProbe {

	public SemWaitTimeout() {
		super(25);
	}

	@Override
	public String getName() {
		return "SemWaitTimeout";
	}
	
}
