/*
 * Writes one fact_managers row per Catalina Manager probe: the fact id plus session and processing
 * figures read by name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Manager extends GenericPersistence
{
	public Manager(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=Manager";
	}

	/**
	 * The select reads its id from fact_manager_id, derived by dropping the last letter of the
	 * table name.
	 */
	private static String s_tableName = "fact_managers";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("activeSessions");
		s_columns.add("processExpiresFrequency");
		s_columns.add("processingTime");
		s_columns.add("rejectedSessions");
		s_columns.add("sessionAverageAliveTime");
		s_columns.add("sessionCounter");
		s_columns.add("sessionCreateRate");
		s_columns.add("sessionExpireRate");
		s_columns.add("sessionMaxAliveTime");
		// Taken from the probe like the others, since no method named context exists here.
		s_columns.add("context");
	}
}
