/*
 * Writes one fact_memory_pools row per JVM memory pool probe. Every column method reads one probe
 * property and substitutes 0 when the pool does not report it; such properties include threshold
 * counts and collection usage. The name column is read directly from the probe. The last column is
 * linked through the dim_memory_pool_context_id field, assigned after the base constructor has
 * run.
 */
package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.collector.IProbe.IProbeProperty;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class MemoryPool extends GenericPersistence
{
	public MemoryPool(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
		// Assigned after super returns, so the base constructor sees this field as null.
		dim_memory_pool_context_id = new DimMemoryPool(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "java.lang:type=MemoryPool";
	}

	/**
	 * When the pool has no such property, the column gets 0 instead of the NULL that
	 * PersistenceUtil would bind for a missing property.
	 */
	@SuppressWarnings("unused") private Object CollectionUsageThresholdCount(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("CollectionUsageThresholdCount"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object CollectionUsageThresholdExceeded(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("CollectionUsageThresholdExceeded");
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	/**
	 * Uses the same fallback, so an absent support flag is stored as the integer 0.
	 */
	@SuppressWarnings("unused") private Object CollectionUsageThresholdSupported(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("CollectionUsageThresholdSupported"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	/**
	 * Maps the bracketed composite key CollectionUsage[committed] to a column name without
	 * brackets.
	 */
	@SuppressWarnings("unused") private Object CollectionUsage_committed(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("CollectionUsage[committed]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object CollectionUsage_used(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("CollectionUsage[used]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	/**
	 * Usage[committed] is read the same way; when absent, the value becomes 0.
	 */
	@SuppressWarnings("unused") private Object Usage_committed(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("Usage[committed]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object Usage_used(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("Usage[used]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	/**
	 * Reads the committed part of peak usage, with 0 when the property is absent.
	 */
	@SuppressWarnings("unused") private Object PeakUsage_committed(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("PeakUsage[committed]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object PeakUsage_used(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("PeakUsage[used]"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	/**
	 * The method name must equal the column name exactly, because the base class looks it up by
	 * that string.
	 */
	@SuppressWarnings("unused") private Object UsageThresholdCount(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("UsageThresholdCount"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object UsageThresholdExceeded(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("UsageThresholdExceeded"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	@SuppressWarnings("unused") private Object UsageThresholdSupported(int fact_id, IProbe p)
	{
		IProbeProperty prop = p.getProperty("UsageThresholdSupported"); 
		Object o = 0;
		if (prop != null)
			o = prop.getValue();
		return o;
	}
	
	private static String s_tableName = "fact_memory_pools";
	/**
	 * Its name equals the last column, so that column is linked to this object's execute result.
	 */
	private DimMemoryPool dim_memory_pool_context_id;
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		// No method or field has this name, so it is read straight from the probe.
		s_columns.add("name");
		s_columns.add("CollectionUsage_committed");
		s_columns.add("CollectionUsage_used");
		s_columns.add("CollectionUsageThresholdCount");
		s_columns.add("CollectionUsageThresholdExceeded");
		s_columns.add("CollectionUsageThresholdSupported");
		s_columns.add("PeakUsage_committed");
		s_columns.add("PeakUsage_used");
		s_columns.add("Usage_committed");
		s_columns.add("Usage_used");
		s_columns.add("UsageThresholdCount");
		s_columns.add("UsageThresholdExceeded");
		s_columns.add("UsageThresholdSupported");
		// Last placeholder, filled with the id returned by the linked object's execute.
		s_columns.add("dim_memory_pool_context_id");
	}
}
