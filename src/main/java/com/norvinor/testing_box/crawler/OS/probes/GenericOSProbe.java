/*
 * Counts events for one probe per timeframe and reports them as timestamp, dim_event_id and value
 * properties. notchUp raises the count, validate stamps the time and marks the probe valid, and
 * getProperties copies the count into value and then resets, so it belongs once per frame. The
 * array and the name map hold the same property objects.
 */
package com.norvinor.testing_box.crawler.OS.probes;

import com.norvinor.testing_box.collector.IProbe;

import java.util.Date;
import java.util.HashMap;

public abstract class GenericOSProbe implements IProbe {

	class ProbePropertySupport implements IProbe.IProbeProperty {

		private String _name;
		private Object _value;
		private Class<?> _type;

		/**
		 * The type is taken once from the first value (Date or Integer here), and setValue leaves
		 * it unchanged.
		 */
		public ProbePropertySupport(String name, Object value) {
			_name = name;
			_value = value;
			_type = value.getClass();
		}

		@Override
		public String getName() {
			return _name;
		}

		@Override
		public Object getValue() {
			return _value;
		}

		@Override
		public Class<?> getType() {
			return _type;
		}

		public void setValue(Object value) {
			_value = value;
		}

	}

	private static int PROBE_TIMESTAMP = 0;
	private static int PROBE_EVENT_ID = 1;
	private static int PROBE_VALUE = 2;

	private int m_value;
	private boolean m_isValid = false;
	private IProbeProperty[] _properties = new IProbeProperty[3];
	private HashMap<String, IProbe.IProbeProperty> _propertiesMap = new HashMap<String, IProbe.IProbeProperty>();

	public GenericOSProbe(final int dim_event_id) {
		_properties[PROBE_TIMESTAMP] = new ProbePropertySupport("timestamp",
				new Date());
		_properties[PROBE_EVENT_ID] = new ProbePropertySupport("dim_event_id",
				dim_event_id);
		_properties[PROBE_VALUE] = new ProbePropertySupport("value", 0);
		
		for (IProbeProperty p : _properties) {
			_propertiesMap.put(p.getName(), p);
		}
	}

	/**
	 * Takes epoch milliseconds, as the java.util.Date constructor does.
	 */
	public void validate(final long unixTimeStamp) {
		validate(new Date(unixTimeStamp));
	}

	public void validate(final Date date) {
		((ProbePropertySupport) _properties[PROBE_TIMESTAMP]).setValue(date);
		m_isValid = true;
	}

	public boolean isValid() {
		return m_isValid;
	}

	public void notchUp() {
		m_value += 1;
	}

	public void notchUp(final int numbers) {
		m_value += numbers;
	}

	protected int value() {
		return m_value;
	}
	
	protected void reset() {
		m_value = 0;
		m_isValid = false;
	}
	
	/**
	 * Goes through value() so subclasses can transform the count before reset() clears it; the
	 * same array is returned each time, so earlier results change after later calls.
	 */
	@Override
	public IProbeProperty[] getProperties() {
		// We set the value on the property
		((ProbePropertySupport) _properties[PROBE_VALUE]).setValue(value());

		// RESET for the next timeframe
		reset();
		return _properties;
	}

	@Override
	public IProbe.IProbeProperty getProperty(String propertyName) {
		// Keys are timestamp, dim_event_id and value; other names yield null.
		return _propertiesMap.get(propertyName);
	}
}
