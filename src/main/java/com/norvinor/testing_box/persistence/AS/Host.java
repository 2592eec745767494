/*
 * Writes one fact_hosts row per Catalina Host probe, storing the fact id and copying three
 * properties of the same names.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Host extends GenericPersistence
{
	public Host(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=Host";
	}
	
	/**
	 * The lookup select derives its id column by dropping the trailing s, so fact_hosts gives
	 * fact_host_id.
	 */
	private static String s_tableName = "fact_hosts";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("backgroundProcessorDelay");
		s_columns.add("startChildren");
		s_columns.add("startStopThreads");	
	}
}
