package com.norvinor.testing_box.crawler.OS.probes;

public class NetOutThroughtput extends PerTimesProbe {

	public NetOutThroughtput() {
		// Reported as dim_event_id 20; value is notches averaged per reading.
		super(20);
	}

	@Override
	public String getName() {
		return "NetOutThroughtput";
	}
	
}
