/*
 * Holds a named set of properties in insertion order and by name, without parsing the name.
 * Registering a name twice keeps both entries in getProperties, while getProperty returns the
 * latest one, or null for an unknown name.
 */
package com.norvinor.testing_box.collector.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.util.ArrayList;
import java.util.HashMap;

class JMXProbe implements IProbe
{

	private String _name;
	private ArrayList<IProbe.IProbeProperty> _properties;
	/**
	 * A name index kept alongside the list; both are filled only through registerProperty.
	 */
	private HashMap<String, IProbe.IProbeProperty> _propertiesMap;

	
	class ProbeProperty implements IProbeProperty
	{


		private String _name;
		private Object _value;
		private Class<?> _type;

		public ProbeProperty(String name, Object value, Class<?> type)
		{
			_name = name;
			_value = value; 
			_type = type;
		}


		@Override
		public String getName()
		{
			return _name;
		}

		@Override
		public Object getValue()
		{
			return _value;
		}

		@Override
		public Class<?> getType()
		{
			return _type;
		}

	}


	public JMXProbe(String name)
	{
		_properties = new ArrayList<IProbe.IProbeProperty>();
		_propertiesMap = new HashMap<String, IProbe.IProbeProperty>();
		_name = name;
	}

	@Override
	public String getName()
	{
		return _name;
	}


	public void registerProperty(String name, Object obj)
	{
		IProbeProperty createdProperty;
		// Nulls become the string "null" with type String, so every property has a type.
		if(obj == null)
			createdProperty = new ProbeProperty(name, "null", String.class);
		else
			createdProperty = new ProbeProperty(name, obj, obj.getClass());

		_properties.add(createdProperty);
		_propertiesMap.put(createdProperty.getName(), createdProperty);
	}

	@Override
	public IProbeProperty[] getProperties()
	{
		return _properties.toArray(new IProbeProperty[_properties.size()]);
	}


	@Override
	public IProbeProperty getProperty(String propertyName)
	{
		return _propertiesMap.get(propertyName);
	}



}
