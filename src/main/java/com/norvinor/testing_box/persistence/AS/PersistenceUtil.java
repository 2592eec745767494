/*
 * Builds and runs the SQL for the persistence classes. It builds an insert that skips duplicates
 * and a select that finds an existing row by the same column values. Helpers bind both from one
 * column list. executeInsert returns the generated key of a new row, or the id found by the select
 * when the insert changed nothing.
 */
package com.norvinor.testing_box.persistence.AS;

import com.norvinor.testing_box.collector.IProbe;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PersistenceUtil
{
	/**
	 * For fact_runtimes with fact_id, StartTime and Uptime, the result is INSERT IGNORE INTO
	 * fact_runtimes(`fact_id`,`StartTime`,`Uptime`)  VALUES( ? , ? , ?).
	 */
	public static String createInsertQuery(String tableName, ArrayList<String> columns)
	{
		String query = "INSERT IGNORE INTO " + tableName + "(";
				
		String values = " VALUES(";
		for(String column : columns)
		{			
			query += "`" + column + "`,";
			values += " ? ,";
		}
		
		// Removes the comma after the last column name.
		query = query.substring(0, query.length() - 1);
		// Removes the trailing space and comma, leaving the last ? in place.
		values = values.substring(0, values.length() - 2);
		
		return query + ") " + values + ")";
	}
	
	public static String createSelectQuery(String tableName, ArrayList<String> columns)
	{
		// The id column is the table name minus its last character plus _id, so fact_runtimes
		// gives fact_runtime_id, returned under the alias id.
		String tablePrimaryKey = tableName.substring(0, tableName.length() - 1);		
		String query = "SELECT " + tablePrimaryKey + "_id as id FROM " + tableName + " WHERE ";
		
		for(String column : columns)
		{
			query += column + "=? AND ";
		}
		
		// Cuts the final AND, leaving one trailing space after the last placeholder.
		query = query.substring(0, query.length() - 4);
		
		return query;
	}

	public static void populateInsertPreparedStatement(PreparedStatement insertStatement, ArrayList<String> columns , IProbe probe, HashMap<String, Object> customParameters) throws SQLException
	{
		int indexParameter = 1;
		
		for(String col : columns)
		{
			Object value;
			// A computed value takes precedence over the probe even when it is null.
			if (customParameters.containsKey(col))
			{
				value = customParameters.get(col);
			}
			else
			{
				IProbe.IProbeProperty property = probe.getProperty(col);
				if (property != null)
				{
					value = property.getValue();
				}
				else
				{
					value = null;
					System.err.println("Property \"" + col + "\" hasn't been found in \"" + probe.getName() + "\"");
				}
			}
			if (value != null)
				insertStatement.setObject(indexParameter, value);
			else
				insertStatement.setNull(indexParameter, java.sql.Types.VARCHAR);
			
			// Indices start at 1 and follow list order, matching the placeholders built from the
			// same list.
			++indexParameter;
		}
	}
	
	/**
	 * Binds the select exactly like the insert, so the lookup targets the row the insert would
	 * have written.
	 */
	public static void populateSelectPreparedStatement(PreparedStatement selectStatement, ArrayList<String> columns , IProbe probe, HashMap<String, Object> customParameters) throws SQLException
	{
		int indexParameter = 1;
		
		for(String col : columns)
		{
			Object value;
			if (customParameters.containsKey(col))
			{
				value = customParameters.get(col);
			}
			else
			{
				IProbe.IProbeProperty property = probe.getProperty(col);
				if (property != null)
				{
					value = property.getValue();
				}
				else
				{
					value = null;
					System.err.println("Property \"" + col + "\" hasn't been found in \"" + probe.getName() + "\"");
				}
			}
			if (value != null)
				selectStatement.setObject(indexParameter, value);
			else
				selectStatement.setNull(indexParameter, java.sql.Types.VARCHAR);
			
			++indexParameter;
		}
	}
	
	/**
	 * Runs the insert and reads the first generated key of the new row.
	 */
	public static int executeInsert(PreparedStatement insertStatement) throws SQLException
	{
		insertStatement.executeUpdate();
		
		ResultSet result = insertStatement.getGeneratedKeys();
		
		result.next();
		return result.getInt(1);
	}
	
	public static int executeInsert(PreparedStatement insertStatement, PreparedStatement selectStatement) throws SQLException
	{
		int affectedRows = insertStatement.executeUpdate();
		int lastInsertedId;
		
		// INSERT IGNORE reports zero rows when the row clashes with an existing key, so the select
		// then supplies that row's id.
		if(affectedRows == 0)
		{
			ResultSet result = selectStatement.executeQuery();
			result.next();
			lastInsertedId = result.getInt("id");
		}
		else
		{
			ResultSet result = insertStatement.getGeneratedKeys();
			result.next();
			lastInsertedId = result.getInt(1);
		}
		
		return lastInsertedId;
	}
}
