package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents dim_memorys table in database.
 *
 */
class DimMemory extends GenericPersistence
{
	public DimMemory(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	/**
	 * Has no probe name of its own. Memory writes its rows, reading the initial and maximum heap
	 * and non-heap sizes from the memory probe.
	 */
	@Override
	public String applicableProbe()
	{
		return null;
	}

	@SuppressWarnings("unused")
	private Object HeapMemoryUsage_init(int fact_id, IProbe p)
	{
		return p.getProperty("HeapMemoryUsage[init]").getValue();
	}

	@SuppressWarnings("unused")
	private Object HeapMemoryUsage_max(int fact_id, IProbe p)
	{
		return p.getProperty("HeapMemoryUsage[max]").getValue();
	}

	@SuppressWarnings("unused")
	private Object NonHeapMemoryUsage_init(int fact_id, IProbe p)
	{
		return p.getProperty("NonHeapMemoryUsage[init]").getValue();
	}

	@SuppressWarnings("unused")
	private Object NonHeapMemoryUsage_max(int fact_id, IProbe p)
	{
		return p.getProperty("NonHeapMemoryUsage[max]").getValue();
	}

	private static String s_tableName = "dim_memorys";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("HeapMemoryUsage_init");
		s_columns.add("HeapMemoryUsage_max");
		s_columns.add("NonHeapMemoryUsage_init");
		s_columns.add("NonHeapMemoryUsage_max");
	}
}
