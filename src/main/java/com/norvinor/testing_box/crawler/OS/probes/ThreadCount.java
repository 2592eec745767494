/*
 * Plain counting probe named ThreadCount, reporting its total under dim_event_id 30.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class ThreadCount extends GenericOSProbe {

	public ThreadCount() {
		super(30);
	}

	@Override
	public String getName() {
		return "ThreadCount";
	}
	
}
