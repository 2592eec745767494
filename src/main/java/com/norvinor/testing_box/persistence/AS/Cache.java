/*
 * Ties the Catalina Cache MBean type to fact_caches: applicableProbe returns the type it serves,
 * and the static list gives the table's columns, fact_id first, then the cache's counts, sizes and
 * context.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Cache extends GenericPersistence
{
	public Cache(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=Cache";
	}
	
	private static String s_tableName = "fact_caches";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("accessCount");
		s_columns.add("hitsCount");
		s_columns.add("cacheSize");
		s_columns.add("cacheMaxSize");
		s_columns.add("context");
	}
}
