/*
 * Plain counting probe named SyscallErrorCode, reporting its total under dim_event_id 3.
 */
package com.norvinor.testing_box.crawler.OS.probes;

public class SyscallErrorCode extends GenericOSProbe {

	public SyscallErrorCode() {
		super(3);
	}

	@Override
	public String getName() {
		return "SyscallErrorCode";
	}
}
