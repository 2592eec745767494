/*
 * Writes one fact_requests row per Catalina GlobalRequestProcessor probe: the fact id, traffic and
 * error counters, and the processor name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Request extends GenericPersistence
{
	public Request(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=GlobalRequestProcessor";
	}
	
	/**
	 * The select reads its id from fact_request_id, derived by dropping the final letter.
	 */
	private static String s_tableName = "fact_requests";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("bytesReceived");
		s_columns.add("bytesSent");
		s_columns.add("errorCount");
		s_columns.add("processingTime");
		s_columns.add("requestCount");
		s_columns.add("name");
	}
}
