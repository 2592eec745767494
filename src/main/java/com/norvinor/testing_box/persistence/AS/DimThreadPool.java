package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents dim_thread_pools table in database.
 *
 */
class DimThreadPool extends GenericPersistence
{
	public DimThreadPool(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	/**
	 * Has no probe name of its own. ThreadPool writes its rows, reading name, maxThreads,
	 * minSpareThreads and port from the thread pool probe.
	 */
	@Override
	public String applicableProbe()
	{
		return null;
	}

	private static String s_tableName = "dim_thread_pools";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("name");
		s_columns.add("maxThreads");
		s_columns.add("minSpareThreads");
		s_columns.add("port");
	}
}
