package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents dim_memory_pools table in database.
 *
 */
class DimMemoryPool extends GenericPersistence
{
	public DimMemoryPool(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	/**
	 * Has no probe name of its own. MemoryPool writes its rows, reading the pool's name, Type and
	 * initial and maximum usage from the memory pool probe.
	 */
	@Override
	public String applicableProbe()
	{
		return null;
	}

	@SuppressWarnings("unused")
	private Object Usage_init(int fact_id, IProbe p)
	{
		return p.getProperty("Usage[init]").getValue();
	}

	@SuppressWarnings("unused")
	private Object Usage_max(int fact_id, IProbe p)
	{
		return p.getProperty("Usage[max]").getValue();
	}

	private static String s_tableName = "dim_memory_pools";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("name");
		s_columns.add("Type");
		s_columns.add("Usage_init");
		s_columns.add("Usage_max");
	}
}
