/*
 * Plain counting probe named TaskAlloc, reporting its total under dim_event_id 6.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class TaskAlloc extends GenericOSProbe {

	public TaskAlloc() {
		super(6);
	}

	@Override
	public String getName() {
		return "TaskAlloc";
	}
	
}
