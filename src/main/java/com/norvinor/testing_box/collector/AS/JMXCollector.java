/*
 * Connects to a JMX server through the supplied IJMXConnector and expands each allowed service
 * pattern into the concrete MBean names it matches, once, at construction. Each getProbes call
 * then reads every attribute of those MBeans into one JMXParametricProbe per MBean, and
 * retrieveObjectProperties flattens nested open-type values into bracketed property names. The
 * MBean set stays fixed after construction, and close releases the connector the connection came
 * from.
 */
package com.norvinor.testing_box.collector.AS;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.collector.IProbesCollector;
import com.norvinor.testing_box.crawler.AS.IJMXConnector;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.TabularDataSupport;
import javax.management.remote.JMXConnector;

import org.apache.log4j.Logger;

public class JMXCollector implements IProbesCollector
{
	private static Logger logger = Logger.getLogger(JMXCollector.class.getName());
	
	
	private MBeanServerConnection _connection;
	
	private String _serviceType;
	
	private ArrayList<String> _services;
	
	private JMXConnector _connector;
	
	/**
	 * Holds the canonical names found at construction. The set drops duplicates when patterns
	 * overlap, and its iteration order, and so the order of the probes, is unspecified.
	 */
	private HashSet<String> _allowedServices;
	
	
	
	public JMXCollector(IJMXConnector connector, String hostname, int port, String[] allowedServices) throws IOException
	{
			_connector = connector.getConnector(hostname, port);
			
			try
			{
				_connection = _connector.getMBeanServerConnection();
			}
			catch(IOException e)
			{
				// Closes the connector before rethrowing, so a failed constructor leaves no
				// connection open.
				_connector.close();
				throw e;
			}
			_serviceType = connector.getServiceName();
			// Must run after the connection is obtained, because the MBean query uses it.
			_allowedServices = new HashSet<String>(listAllMBeans(allowedServices));
	}

	/**
	 * Appends ",*" to each pattern, so "java.lang:type=Memory" also matches names that carry extra
	 * keys. Malformed patterns and failed queries are skipped silently, and an empty input gives
	 * an empty list.
	 */
	private ArrayList<String> listAllMBeans(String[] serviceHandlers)
	{
		ArrayList<String> servicesName = new ArrayList<String>();
		for(String serviceHandler : serviceHandlers)
		{
			ObjectName serviceRef = null;
			
			try{
				serviceRef = new ObjectName(serviceHandler + ",*");
			}
			catch(MalformedObjectNameException e){}
			
			
			if(serviceRef != null)
			{
				try{
					Set<ObjectName> mbeans = _connection.queryNames(serviceRef, null);
					for(ObjectName on : mbeans)
					{
						servicesName.add(on.getCanonicalName());
					}
				}
				catch(IOException e){}
			}
		}
		return servicesName;
	}
	
	/**
	 * Recursively flattens a value: composite items, tabular rows and array elements each add a
	 * bracketed suffix. For example, item used of attribute Usage becomes "Usage[used]", and
	 * element 2 of Names becomes "Names[2]". Leaf values and nulls are registered.
	 */
	private static void retrieveObjectProperties(JMXParametricProbe probe, String prefix, Object obj)
	{
		if(obj == null)
		{
			probe.registerProperty(prefix, null);
		}
		else if(obj instanceof CompositeDataSupport)
		{
			CompositeDataSupport composedData = (CompositeDataSupport)obj;
			
			for(String itemName : composedData.getCompositeType().keySet())
			{
				Object value = composedData.get(itemName);
				
				retrieveObjectProperties(probe, prefix + "[" + itemName + "]", value);
			}
			
		} 
		else if(obj instanceof TabularDataSupport)
		{
			TabularDataSupport tabularData = (TabularDataSupport)obj;
			
			for(Map.Entry<Object, Object> item:tabularData.entrySet())
			{
				retrieveObjectProperties(probe, prefix + "[" + item.getKey().toString() + "]", item.getValue());
			}
			
		}
		else if(obj.getClass().isArray())
		{
			int length = Array.getLength(obj);
			for(int i = 0; i < length; i++)
			{
				Object value = Array.get(obj, i);
				retrieveObjectProperties(probe, prefix + "[" + i + "]", value);
			}
		}
		else
		{
			probe.registerProperty(prefix, obj);
		}
	}
	
	
	@Override
	public IProbe[] getProbes()
	{
		ArrayList<IProbe> probes = new ArrayList<IProbe>();
		
		// Incremented before the trace lines run, so the debug line counts from 0 and the trace
		// lines count from 1.
		int counter = 0;
		for(String serviceName : _allowedServices)
		{
			MBeanInfo jmxBean = null;
			ObjectName jmxServiceRef = null;
			
			logger.debug(serviceName + "(" + counter + "/" + _allowedServices.size() + ") Retrieving");
			counter ++;
			
			try
			{
				jmxServiceRef = new ObjectName(serviceName);
				
				jmxBean = _connection.getMBeanInfo(jmxServiceRef);
			
			}
			catch(Exception e){}
			
			// Any failure while building the name or fetching MBeanInfo leaves jmxBean null, and
			// the service is skipped.
			if(jmxBean != null)
			{
				JMXParametricProbe probe = new JMXParametricProbe(serviceName);
				
				logger.trace(serviceName + "(" + counter + "/" + _allowedServices.size() + ") Processing");
				
				for(MBeanAttributeInfo attribute : jmxBean.getAttributes())
				{
					// Attributes are read one at a time, so a failing read drops only that
					// attribute.
					try
					{
						Object obj = _connection.getAttribute(jmxServiceRef, attribute.getName());
						retrieveObjectProperties(probe, attribute.getName(), obj);
					}
					catch(Exception e)
					{}
				}
				probes.add(probe);
			}
			else
			{
				logger.trace(serviceName + "(" + counter + "/" + _allowedServices.size() + ") Skept");
			}
		}
		
		return probes.toArray(new IProbe[probes.size()]);
	}

	@Override
	public void setOption(String optionName, Object value)
	{
		// Other option names are ignored, and a value that is not an ArrayList raises a
		// RuntimeException.
		if(optionName.equals("servicesName"))
		{
			if(value instanceof ArrayList)
				_services = (ArrayList<String>)value;
			else
				throw new RuntimeException("ServicesName accept only ArrayList<String>");
		}
	}

	@Override
	public Object getOption(String optionName)
	{
		if(optionName.equals("servicesName"))
			return _services;
		if(optionName.equals("serviceType"))
			return _serviceType;
		return null;
	}
	
	@Override
	public String[] getSupportedOption()
	{
		return new String[]{"servicesName","serviceType"};
	}

	@Override
	public String getName()
	{
		return _serviceType;
	}
	
	@Override
	
	public void close() throws IOException
	{
		_connector.close();
	}


}
