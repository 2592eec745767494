/*
 * Contract pairing a probe identifier with an SQL-backed operation keyed by integer.
 */
package com.norvinor.testing_box;

import com.norvinor.testing_box.collector.IProbe;

import java.sql.SQLException;

public interface IPersistence {

	public String applicableProbe();
	
	public int execute(int key, IProbe probe) throws SQLException;
}
