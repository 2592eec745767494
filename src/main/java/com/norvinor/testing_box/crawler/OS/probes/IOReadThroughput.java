/*
 * Plain counting probe named IOReadThroughput, reporting its total under dim_event_id 27.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class IOReadThroughput extends GenericOSProbe {

	public IOReadThroughput() {
		super(27);
	}

	@Override
	public String getName() {
		return "IOReadThroughput";
	}
	
}
