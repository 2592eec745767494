package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents dim_web_modules table in database.
 *
 */
class DimWebModules extends GenericPersistence
{
	public DimWebModules(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	/**
	 * Has no probe name of its own. WebModule writes its rows, reading path and docBase from the
	 * web module probe.
	 */
	@Override
	public String applicableProbe()
	{
		return null;
	}

	private static String s_tableName = "dim_web_modules";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("path");
		s_columns.add("docBase");
	}
}
