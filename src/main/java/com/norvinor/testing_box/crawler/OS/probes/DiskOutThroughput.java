/*
 * Per-reading averaged probe named DiskOutThroughput, reported under dim_event_id 18.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class DiskOutThroughput extends PerTimesProbe {

	public DiskOutThroughput() {
		super(18);
	}

	@Override
	public String getName() {
		return "DiskOutThroughput";
	}
	
}
