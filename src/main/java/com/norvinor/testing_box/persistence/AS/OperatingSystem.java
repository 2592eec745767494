/*
 * Writes one fact_operating_systems row per JVM operating system probe. On each execute, a
 * dim_hardwares row is written first from the same probe, and its id fills hardware_context_id.
 */
package com.norvinor.testing_box.persistence.AS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class OperatingSystem extends GenericPersistence
{
	public OperatingSystem(Connection jdbcConnection) throws SQLException
	{	
		super(jdbcConnection);
		// Assigned after super returns, so the base class binds this column through the lazy
		// invocator that reads the field on first execute.
		hardware_context_id = new Hardware(jdbcConnection);
	}
	
	@Override
	public String applicableProbe()
	{
		return "java.lang:type=OperatingSystem";
	}

	private static String s_tableName = "fact_operating_systems";
	/**
	 * Shares its name with a column, which is how the base class links the Hardware row's id into
	 * this row.
	 */
	private Hardware hardware_context_id;
	private static ArrayList<String> s_columns = new ArrayList<String>();
	static
	{
		s_columns.add("OpenFileDescriptorCount");
		s_columns.add("CommittedVirtualMemorySize");
		s_columns.add("FreePhysicalMemorySize");
		s_columns.add("FreeSwapSpaceSize");
		s_columns.add("ProcessCpuLoad");
		s_columns.add("ProcessCpuTime");
		s_columns.add("SystemCpuLoad");
		s_columns.add("SystemLoadAverage");
		s_columns.add("hardware_context_id");
		s_columns.add("fact_id");
	}
}
