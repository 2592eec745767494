/*
 * Per-reading averaged probe named DiskInThroughput, reported under dim_event_id 17.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class DiskInThroughput extends PerTimesProbe {

	public DiskInThroughput() {
		super(17);
	}

	@Override
	public String getName() {
		return "DiskInThroughput";
	}
	
}
