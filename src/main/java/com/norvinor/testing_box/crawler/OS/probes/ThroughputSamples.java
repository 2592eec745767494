/*
 * Per-reading averaged probe named ThroughputSamples, reported under dim_event_id 2.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class ThroughputSamples extends PerTimesProbe {

	public ThroughputSamples() {
		super(2);
	}

	@Override
	public String getName() {
		return "ThroughputSamples";
	}
	
}
