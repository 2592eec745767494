/*
 * Plain counting probe named DiskWriteTimeout, reporting its total under dim_event_id 10.
 */
package com.norvinor.testing_box.crawler.OS.probes;

/**
 * 
 * Disk Write timeout.
 *
 */
public class DiskWriteTimeout extends GenericOSProbe {

	public DiskWriteTimeout() {
		super(10);
	}

	@Override
	public String getName() {
		return "DiskWriteTimeout";
	}
	
}
