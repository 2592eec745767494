/*
 * Per-reading averaged probe named NetInThroughtput, reported under dim_event_id 19.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class NetInThroughtput extends PerTimesProbe {

	public NetInThroughtput() {
		super(19);
	}

	@Override
	public String getName() {
		return "NetInThroughtput";
	}
	
}
