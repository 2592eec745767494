/*
 * Writes dim_hardwares rows as the nested table of OperatingSystem, filling both columns from the
 * probe that OperatingSystem passes on.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents dim_hardwares table in database.
 *
 */
class Hardware extends GenericPersistence
{
	public Hardware(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
	}
	
	/**
	 * Names no probe; rows are written through the owning table instead.
	 */
	@Override
	public String applicableProbe()
	{
		return null;
	}

	
	/**
	 * The lookup select reads its id from dim_hardware_id, the table name minus its last letter.
	 */
	private static String s_tableName = "dim_hardwares";
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("TotalPhysicalMemorySize");
		s_columns.add("TotalSwapSpaceSize");	
	}
}
