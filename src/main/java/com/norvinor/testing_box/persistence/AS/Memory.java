/*
 * Writes one fact_memorys row per JVM memory probe. The four usage columns come from methods that
 * read bracketed composite keys, and the last column is linked through the memory_context_id
 * field. The remaining columns are read from the probe by name.
 */
package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Memory extends GenericPersistence
{
	public Memory(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
		memory_context_id = new DimMemory(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "java.lang:type=Memory";
	}
	
	/**
	 * Found by the base class through the column of the same name and called only by reflection,
	 * hence the suppressed warning. The column and method spellings must match each other, not the
	 * probe key.
	 */
	@SuppressWarnings("unused")
	private Object HeapMemoryUsage_commited(int fact_id, IProbe p)
	{
		return p.getProperty("HeapMemoryUsage[committed]").getValue();
	}
	
	@SuppressWarnings("unused")
	private Object HeapMemoryUsage_used(int fact_id, IProbe p)
	{
		return p.getProperty("HeapMemoryUsage[used]").getValue();
	}

	@SuppressWarnings("unused")
	private Object NonHeapMemoryUsage_commited(int fact_id, IProbe p)
	{
		return p.getProperty("NonHeapMemoryUsage[committed]").getValue();
	}
	
	@SuppressWarnings("unused")
	private Object NonHeapMemoryUsage_used(int fact_id, IProbe p)
	{
		return p.getProperty("NonHeapMemoryUsage[used]").getValue();
	}
	
	private static String s_tableName = "fact_memorys";
	/**
	 * Named after the memory_context_id column so the base constructor can find it by reflection.
	 * It is assigned only after super returns, so it is still null when the base constructor looks
	 * at it.
	 */
	private DimMemory memory_context_id;
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("HeapMemoryUsage_commited");
		s_columns.add("HeapMemoryUsage_used");
		s_columns.add("NonHeapMemoryUsage_commited");
		s_columns.add("NonHeapMemoryUsage_used");
		s_columns.add("ObjectPendingFinalizationCount");
		s_columns.add("memory_context_id");
	}
}
