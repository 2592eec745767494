package com.norvinor.testing_box.crawler.OS.probes;

public class NetOutThroughtput extends GenericOSProbe {

	public NetOutThroughtput() {
		// Reported as dim_event_id 20; value is the summed notch count.
		super(20);
	}

	@Override
	public String getName() {
		return "NetOutThroughtput";
	}
	
}
