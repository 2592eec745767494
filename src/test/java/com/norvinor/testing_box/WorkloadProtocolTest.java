/*
 * Drives the workload protocol on port 6789 of the program that DataLoggerHarness starts, then
 * checks the stored rows with the harness's queries. Accepted commands reply OK and unknown ones
 * reply NOP, while a malformed one closes the connection. lastRun is taken as the run that just
 * ended, so no other run may end meanwhile.
 */
package com.norvinor.testing_box;

import static com.norvinor.testing_box.DataLoggerHarness.lastRun;
import static com.norvinor.testing_box.DataLoggerHarness.queryLong;
import static com.norvinor.testing_box.DataLoggerHarness.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvinor.testing_box.DataLoggerHarness.Client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workload protocol on port 6789, through Main's listener, OLAPCollector
 * and MariaDB.
 */
public class WorkloadProtocolTest {

	/**
	 * start does nothing after its first call, so every test class in the JVM shares one program
	 * and one database.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		DataLoggerHarness.start();
	}

	@Test
	public void runLifecycleRecordsWorkloadRunAndFactsAndCommitsAtEnd() throws Exception {
		int before = lastRun();
		long t = System.currentTimeMillis();
		try (Client c = new Client()) {
			assertEquals("OK", c.call("start#lifecycle#" + t));
			assertEquals("OK", c.call("actualstart#" + (t + 100)));
			Thread.sleep(1500);
			assertEquals("nothing is committed before end", before, lastRun());
			assertEquals("OK", c.call("actualend#" + (t + 1400)));
			assertEquals("OK", c.call("end#lifecycle#" + (t + 1500)));
		}
		int run = lastRun();
		assertNotEquals(before, run);
		// startTime and endTime come from actualstart and actualend, not from start and end: with
		// t = 1000, the times 1100 and 2400 ms are stored as seconds 1 and 2.
		assertEquals((t + 100) / 1000, queryLong("SELECT UNIX_TIMESTAMP(startTime) FROM dim_run WHERE dim_run_id=?", run));
		assertEquals((t + 1400) / 1000, queryLong("SELECT UNIX_TIMESTAMP(endTime) FROM dim_run WHERE dim_run_id=?", run));
		assertTrue(queryLong("SELECT COUNT(*) FROM facts f JOIN dim_workloads w USING(dim_workload_id) WHERE w.fileName='lifecycle' AND f.dim_run_id=?", run) >= 2);

		int second = DataLoggerHarness.run("lifecycle", 200);
		assertNotEquals(run, second);
		// The count spans all runs, so the row made for the first run must also serve the second
		// one and any earlier run of this test.
		assertEquals("the workload row is reused by name", 1, queryLong("SELECT COUNT(*) FROM dim_workloads WHERE fileName='lifecycle'"));
	}

	@Test
	public void resultsInvocationsAndFilesAreStoredWithAFactOfTheRun() throws Exception {
		long t = System.currentTimeMillis();
		String request = "POST /login\nuser=a";
		String reply = "denied\n";
		try (Client c = new Client()) {
			assertEquals("OK", c.call("start#results#" + t));
			assertEquals("OK", c.call("penetration#username#sql-injection#500"));
			assertEquals("OK", c.call("robustness#timeout#network#503"));
			// Contents are read by their stated lengths. The 18-character request holds a newline
			// and runs straight into the reply header, and the 7-character reply ends with its own
			// newline.
			c.send("invocation\nhttp://sut/login\n" + t + "#" + request.length() + "\n" + request
					+ (t + 2000) + "#403#" + reply.length() + "\n" + reply);
			assertEquals("OK", c.readLine());
			// The next name starts right after hello's five bytes. A zero length stores an empty
			// content rather than NULL, as the expected empty.log| shows.
			assertEquals("OK", c.call("files\n2\ncatalina.out\n5\nhelloempty.log\n0"));
			assertEquals("OK", c.call("end#results#" + (t + 500)));
		}
		String ofRun = " JOIN facts f USING(fact_id) WHERE f.dim_run_id=?";
		int run = lastRun();
		assertEquals(List.of("username|sql-injection|500"), rows("SELECT field, type, code FROM fact_penetration_test_results" + ofRun, run));
		assertEquals(List.of("timeout|network|503"), rows("SELECT field, type, code FROM fact_robustness_test_results" + ofRun, run));
		assertEquals(List.of("http://sut/login|" + t / 1000 + "|" + (t + 2000) / 1000 + "|" + request + "|403|" + reply),
				rows("SELECT url, UNIX_TIMESTAMP(invocationTime), UNIX_TIMESTAMP(replyTime), invocationContent, replyCode, replyContent FROM fact_invocations" + ofRun, run));
		// The dot filter leaves out the stream dumps, whose names have no dot.
		assertEquals(List.of("catalina.out|hello", "empty.log|"),
				rows("SELECT name, content FROM fact_files" + ofRun + " AND name LIKE '%.%' ORDER BY name", run));
	}

	@Test
	public void unknownCommandQuitAndBadLengthKeepTheServerAccepting() throws Exception {
		// Each case uses its own connection because the cases before it end theirs. The Client's
		// 20-second read timeout turns a server that neither replies nor closes into a failure
		// instead of a hang.
		try (Client c = new Client()) {
			assertEquals("NOP", c.call("status"));
			c.send("quit\n");
			assertNull("quit closes the connection", c.readLine());
		}
		try (Client c = new Client()) {
			c.send("files\n1\nbad.log\n-1\n");
			assertNull("a negative length drops the connection", c.readLine());
		}
		try (Client c = new Client()) {
			c.send("start#no-time\n");
			assertNull("a missing field drops the connection", c.readLine());
		}
		try (Client c = new Client()) {
			assertEquals("NOP", c.call("still-there"));
		}
	}

	@Test
	public void startWithoutSettingsFileSaysSoAndExits() throws Exception {
		File dir = Files.createTempDirectory("no-settings").toFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName())
				.directory(dir).redirectErrorStream(true).start();
		// Reading all of the output before waitFor keeps a full pipe from stalling the child JVM.
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertNotEquals(0, p.waitFor());
		assertTrue(output, output.contains("dataLogger.properties is missing"));
	}
}
