package com.norvinor.testing_box.collector;

import java.io.IOException;

/**
 * Set of values to get from a given system. 
 *
 */
public interface IProbesCollector {
    
	/**
	 * Get the sets of properties available on the system.
	 * @return the probes.
	 */
	IProbe[]    getProbes();
	
	/**
	 * Set a given option to a given value. (Particular to each collector)
	 * @param optionName    option name
	 * @param value         option value
	 */
	void        setOption(String optionName, Object value);
	
	
	/**
	 * get the value of a given option.
	 * @param optionName name of the option.
	 * @return the value of option.
	 */
	Object      getOption(String optionName);
	
	/**
	 * List the supported options of the given collector.
	 * @return a list of options.
	 */
	String[]    getSupportedOption();
	
	/**
	 * Get the name/identifier of the given collector.
	 * @return name of the collector.
	 */
	String      getName();
	
	/**
	 * Releases what the collector holds open, such as the JMX connector or the OS stream readers.
	 * Implementations may throw on an I/O failure.
	 */
	void        close() throws IOException;
}
