/*
 * Writes one fact_naming_resources row per Catalina NamingResources probe, holding the fact id and
 * two properties copied by name.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class NamingResource extends GenericPersistence
{
	public NamingResource(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "Catalina:type=NamingResources";
	}

	/**
	 * The select reads its id from fact_naming_resource_id, the table name minus its final letter.
	 */
	private static String s_tableName = "fact_naming_resources";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("fact_id");
		s_columns.add("environment");
		s_columns.add("resourceLink");
	}
}
