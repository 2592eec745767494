/*
 * Ties the java.lang GarbageCollector MBean type to fact_garbage_collectors, with the columns
 * fact_id, name, CollectionCount and CollectionTime.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class GarbageCollector extends GenericPersistence
{
	public GarbageCollector(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		// A java.lang type, present in any JVM; the JBoss and Tomcat sampling tests both expect
		// rows in this table.
		return "java.lang:type=GarbageCollector";
	}
	
	private static String s_tableName = "fact_garbage_collectors";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("name");
		s_columns.add("CollectionCount");
		s_columns.add("CollectionTime");
	}
}
