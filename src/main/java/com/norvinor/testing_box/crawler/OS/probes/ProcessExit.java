/*
 * Plain counting probe named ProcessExit, reporting its total under dim_event_id 7.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class ProcessExit extends GenericOSProbe {

	public ProcessExit() {
		super(7);
	}

	@Override
	public String getName() {
		return "ProcessExit";
	}
	
}
