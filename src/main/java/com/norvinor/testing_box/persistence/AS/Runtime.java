/*
 * Writes one fact_runtimes row per JVM runtime probe, storing the fact id with StartTime and
 * Uptime copied by name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Runtime extends GenericPersistence
{
	public Runtime(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "java.lang:type=Runtime";
	}
	
	/**
	 * The lookup select uses fact_runtime_id as this table's id column.
	 */
	private static String s_tableName = "fact_runtimes";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("StartTime");
		s_columns.add("Uptime");
	}
}
