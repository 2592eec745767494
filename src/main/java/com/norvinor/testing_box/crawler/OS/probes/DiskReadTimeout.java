/*
 * Plain counting probe named DiskReadTimeout, reporting its total under dim_event_id 9.
 */
package com.norvinor.testing_box.crawler.OS.probes;

/**
 * 
 * Disk Read timeout.
 *
 */
public class DiskReadTimeout extends GenericOSProbe {

	public DiskReadTimeout() {
		super(9);
	}

	@Override
	public String getName() {
		return "DiskReadTimeout";
	}
	
}
