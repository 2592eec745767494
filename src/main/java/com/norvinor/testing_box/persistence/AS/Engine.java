/*
 * Ties the Catalina Engine MBean type to fact_engines; after fact_id, its columns hold the
 * engine's name, default host, background processor delay and start-stop thread count.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Engine extends GenericPersistence
{
	public Engine(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=Engine";
	}
	
	private static String s_tableName = "fact_engines";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("name");
		s_columns.add("defaultHost");
		s_columns.add("backgroundProcessorDelay");
		s_columns.add("startStopThreads");
	}
}
