/*
 * Checks the dimension-row lookup of the AS persistence modules against the harness database.
 * webModuleRow runs a WebModule on a probe and follows the returned fact row to its dimension id.
 * The tests compare those ids and count dimension rows by path.
 */
package com.norvinor.testing_box.persistence.AS;

import static com.norvinor.testing_box.DataLoggerHarness.queryLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.norvinor.testing_box.DataLoggerHarness;
import com.norvinor.testing_box.collector.AS.JMXParametricProbe;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

/**
 * A dimension row is inserted once per distinct set of values and found again afterwards; its
 * SQL errors reach the module's caller.
 */
public class DimensionRowTest {

	/**
	 * Returns the dimension id that the fact row written by execute points to, not the fact id
	 * that execute returns.
	 */
	private static int webModuleRow(WebModule module, String path) throws Exception {
		JMXParametricProbe probe = new JMXParametricProbe("Catalina:j2eeType=WebModule,name=//localhost" + path);
		probe.registerProperty("path", path);
		probe.registerProperty("docBase", "base");
		int id = module.execute(0, probe);
		return (int) queryLong("SELECT context_web_module_id FROM fact_web_modules WHERE fact_web_module_id=?", id);
	}

	@Test
	public void sameValuesFindTheRowAgainOtherValuesInsertOne() throws Exception {
		// The path is unique per run, so rows left in the database by earlier runs are never
		// matched.
		String path = "/rule-" + System.nanoTime();
		try (Connection c = DataLoggerHarness.db()) {
			WebModule module = new WebModule(c);
			int first = webModuleRow(module, path);
			// A new WebModule on the same connection still finds the row, so the lookup goes
			// through the database and not through the module instance.
			assertEquals(first, webModuleRow(new WebModule(c), path));
			assertNotEquals(first, webModuleRow(module, path + "/other"));
		}
		// Two fact rows were written for this path, but only one dimension row holds it.
		assertEquals(1, queryLong("SELECT COUNT(*) FROM dim_web_modules WHERE path=?", path));
	}

	@Test(expected = SQLException.class)
	public void aLostConnectionReachesTheCallerFromTheDimensionRow() throws Exception {
		Connection c = DataLoggerHarness.db();
		Memory module = new Memory(c);
		// Closing the connection after the module is built makes the database work inside execute
		// fail.
		c.close();
		module.execute(0, new JMXParametricProbe("java.lang:type=Memory"));
	}
}
