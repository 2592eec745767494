/*
 * Writes one fact_jsp_monitors row per Catalina JspMonitor probe, holding the fact id and five
 * properties copied by name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class JspMonitors extends GenericPersistence
{
	public JspMonitors(Connection jdbcConnection) throws SQLException
	{
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=JspMonitor";
	}
	
	private static String s_tableName = "fact_jsp_monitors";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("jspUnloadCount");
		s_columns.add("jspCount");
		s_columns.add("jspReloadCount");
		s_columns.add("jspQueueLength");
		// No method or field carries this name, so WebModule is read straight from the probe.
		s_columns.add("WebModule");	
	}
}
