package com.norvinor.testing_box;

import static com.norvinor.testing_box.DataLoggerHarness.queryLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tomcat sampling: between start and end the worker samples the JMX endpoint through the TOMCAT connector
 * into the module and dimension tables. The endpoint is this JVM's, with its java.lang MBeans and
 * one web module named as Tomcat names it.
 */
public class TomcatSamplingTest {

	// Tomcat's attribute names start in lower case, as these getters make them.
	public interface WebModuleProbeMBean {
		String getpath();
		String getdocBase();
		int getrequestCount();
	}

	public static class WebModuleProbe implements WebModuleProbeMBean {
		public String getpath() { return "/shop"; }
		public String getdocBase() { return "shop"; }
		public int getrequestCount() { return 42; }
	}

	@BeforeClass
	public static void startProgram() throws Exception {
		ManagementFactory.getPlatformMBeanServer().registerMBean(new WebModuleProbe(),
				new ObjectName("Catalina:J2EEApplication=none,J2EEServer=none,j2eeType=WebModule,name=//localhost/shop"));
		DataLoggerHarness.start();
	}

	@Test
	public void samplesIntoModuleTablesWithDimensionRowsReused() throws Exception {
		int run = DataLoggerHarness.run("tomcat-sampling", 2500);
		String ofRun = " m JOIN facts f USING(fact_id) WHERE f.dim_run_id=?";
		long samples = queryLong("SELECT COUNT(*) FROM fact_runtimes" + ofRun, run);
		assertTrue(samples >= 2);
		for (String table : new String[] { "fact_garbage_collectors", "fact_java_threadings", "fact_memorys",
				"fact_memory_pools", "fact_operating_systems" })
			assertTrue(table, queryLong("SELECT COUNT(*) FROM " + table + ofRun, run) >= samples);

		// The j2eeType MBean reaches the WebModule module, and its dimension row is found again.
		assertEquals(samples, queryLong("SELECT COUNT(*) FROM fact_web_modules" + ofRun + " AND m.requestCount=42", run));
		assertEquals(1, queryLong("SELECT COUNT(DISTINCT m.context_web_module_id) FROM fact_web_modules" + ofRun, run));
		assertEquals(1, queryLong("SELECT COUNT(*) FROM dim_web_modules WHERE path='/shop' AND docBase='shop' AND dim_web_module_id IN"
				+ " (SELECT m.context_web_module_id FROM fact_web_modules" + ofRun + ")", run));
		assertEquals(1, queryLong("SELECT COUNT(DISTINCT m.memory_context_id) FROM fact_memorys" + ofRun, run));
		assertEquals(1, queryLong("SELECT COUNT(DISTINCT m.hardware_context_id) FROM fact_operating_systems" + ofRun, run));
		assertEquals(queryLong("SELECT COUNT(DISTINCT m.name) FROM fact_memory_pools" + ofRun, run),
				queryLong("SELECT COUNT(DISTINCT m.dim_memory_pool_context_id) FROM fact_memory_pools" + ofRun, run));
	}
}
