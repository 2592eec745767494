/*
 * Drives OLAPCollector directly, without the workload protocol. One test samples for four seconds
 * and counts the rows in each java.lang table for the last run. The other expects a wrong password
 * to fail at connect.
 */
package com.norvinor.testing_box;

import static com.norvinor.testing_box.DataLoggerHarness.queryLong;
import static org.junit.Assert.assertTrue;

import com.norvinor.utils.CredentialProvider;

import java.io.IOException;

import org.junit.Test;

/**
 * The JBoss SUT: OLAPCollector with TypesOfSUT.JBOSS samples over remoting-jmx with the SUT.JMX
 * credentials. Runs in src/test/jboss, against the JBoss stand-in on that SUT.JMX.port, with an
 * empty sampling.as.probes: the default MBean types.
 */
public class JBossSamplingTest {

	/**
	 * Builds the collector from the program's own settings except the password, so the failing
	 * case differs from the working one only there.
	 */
	private static OLAPCollector collector(String password) throws Exception {
		DataLoggerConfiguration.DBConfiguration db = DataLoggerConfiguration.db();
		return new OLAPCollector(
				new OLAPCollector.SUT(OLAPCollector.TypesOfSUT.JBOSS, DataLoggerConfiguration.sut().host(),
						new CredentialProvider(DataLoggerConfiguration.sut().userName(), password)),
				new OLAPCollector.DBSettings(db.host(), Integer.toString(db.port()), db.dbName(), db.userName(), db.password()),
				DataLoggerConfiguration.sampling().interval());
	}

	@Test
	public void samplesTheJavaLangModulesThroughRemotingJmx() throws Exception {
		OLAPCollector collector = collector(DataLoggerConfiguration.sut().password());
		collector.startCollecting(collector.getDimension("jboss"), System.currentTimeMillis());
		Thread.sleep(4000);
		collector.stopCollecting(System.currentTimeMillis());
		String ofRun = " JOIN facts f USING(fact_id) WHERE f.dim_run_id=?";
		int run = DataLoggerHarness.lastRun();
		// At least two rows per table means the sampling interval must fit two samples into the
		// 4000 ms sleep.
		for (String table : new String[] { "fact_garbage_collectors", "fact_java_threadings", "fact_memorys",
				"fact_memory_pools", "fact_operating_systems", "fact_runtimes" })
			assertTrue(table, queryLong("SELECT COUNT(*) FROM " + table + ofRun, run) >= 2);
	}

	@Test(expected = IOException.class)
	public void aWrongPasswordIsRefusedAtConnect() throws Exception {
		// Dimension id 0 is passed because no run is wanted; the test passes only when
		// startCollecting throws IOException.
		collector("not-" + DataLoggerConfiguration.sut().password()).startCollecting(0, System.currentTimeMillis());
	}
}
