/*
 * Reports the count divided by the number of validate calls since the last reset, instead of the
 * total, and clears that reading count on reset.
 */
package com.norvinor.testing_box.crawler.OS.probes;

import java.util.Date;

public abstract class PerTimesProbe extends GenericOSProbe {

	private int m_numberOfReadings;

	public PerTimesProbe(int dim_event_id) {
		super(dim_event_id);
	}

	@Override
	public void validate(Date date) {
		super.validate(date);
		m_numberOfReadings += 1;
	}

	@Override
	public int value() {
		// Integer division: 10 notches over 3 readings gives 3.
		return super.value()/m_numberOfReadings;
	}
	
	@Override
	protected void reset() {
		super.reset();
		m_numberOfReadings = 0;
	}
	
}
