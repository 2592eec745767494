/*
 * Stores the properties of one MBean both in insertion order and by name, seeding them from the
 * key properties of the object name passed to the constructor. Registering a name twice keeps both
 * entries in getProperties, while getProperty returns the latest.
 */
package com.norvinor.testing_box.collector.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.util.ArrayList;
import java.util.HashMap;

public class JMXParametricProbe implements IProbe
{

	private String _name;
	private ArrayList<IProbe.IProbeProperty> _properties;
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


	public JMXParametricProbe(String name)
	{
		int colonPos = name.indexOf(":");
		
		// Splits the text after the first colon on commas: "d:type=A,name=B" gives properties type
		// and name. With a single key property, nothing is registered.
		String params[] = name.substring(colonPos+1).split(",");
		
		_properties = new ArrayList<IProbe.IProbeProperty>();
		_propertiesMap = new HashMap<String, IProbe.IProbeProperty>();
		if(params.length > 1)
		{
			for(String param : params)
			{
				String keyValue[] = param.split("=");
				registerProperty(keyValue[0], keyValue[1]);
			}
		}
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
		// A null value is stored as the string "null" with type String, so getType is never null.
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
		IProbeProperty property = _propertiesMap.get(propertyName);
		// An unknown name yields a property named "empty" holding Integer 0 instead of null.
		if(property == null)
			property = new ProbeProperty("empty", 0, Integer.class);
		return property;
	}



}
