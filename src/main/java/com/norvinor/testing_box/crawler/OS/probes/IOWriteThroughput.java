/*
 * Plain counting probe named IOWriteThroughput, reporting its total under dim_event_id 28.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class IOWriteThroughput extends GenericOSProbe {

	public IOWriteThroughput() {
		super(28);
	}

	@Override
	public String getName() {
		return "IOWriteThroughput";
	}
	
}
