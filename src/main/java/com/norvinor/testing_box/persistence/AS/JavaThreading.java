/*
 * Writes one fact_java_threadings row per JVM threading probe: the fact id plus six thread
 * counters and timers copied by name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class JavaThreading extends GenericPersistence
{
	public JavaThreading(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "java.lang:type=Threading";
	}
	
	private static String s_tableName = "fact_java_threadings";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		// Bound to the id given to execute; every other column is read from a probe property with
		// an identical name.
		s_columns.add("fact_id");
		s_columns.add("DaemonThreadCount");
		s_columns.add("PeakThreadCount");
		s_columns.add("CurrentThreadCpuTime");
		s_columns.add("CurrentThreadUserTime");
		s_columns.add("ThreadCount");
		s_columns.add("TotalStartedThreadCount");	
	}
}
