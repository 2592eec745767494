package com.norvinor.testing_box.collector;

/**
 * Interface to get all the probes values into one object.
 *
 */
public interface IProbe extends Cloneable {
    
	/**
	 * Get the probe name.
	 * @return the probe name.
	 */
    public String getName();

    /**
     * Get the registered properties.
     * @return an array of registered propert(y)ies 
     */
    public IProbeProperty[] getProperties();
    
    
    /**
     * Get a registered property of the probe
     * @param propertyName Name of the property 
     * @return the property or null if unknown 
     */
    public IProbeProperty getProperty(String propertyName);

    /**
     * Data holding structure to provide easy access to the property of probes
     *
     */
    public interface IProbeProperty
    {
    	/**
    	 * Get the property name
    	 * @return the property name
    	 */
        String getName();
        
        /**
         * Get the stored value
         * @return the stored value (instance of getType())
         */
        Object getValue();
        
        /**
         * Get the value type.
         * @return the value type.
         */
        Class<?> getType();
    }
    
    
}
