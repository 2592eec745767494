/*
 * Sets each stream's text on DataLoggerHarness, which sends it to the program's readers, then
 * starts a run over the workload protocol and reads back what that run stored. The fields are
 * reset before every test, so a stream that a test leaves unset sends nothing and no events carry
 * over from an earlier test.
 */
package com.norvinor.testing_box;

import static com.norvinor.testing_box.DataLoggerHarness.event;
import static com.norvinor.testing_box.DataLoggerHarness.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two OS monitor streams read by the socket readers, parsed by the crawlers
 * into the aggregator's probes, written to fact_os at each sample and dumped at end.
 */
public class OSStreamsTest {
	/**
	 * A whole number of seconds in epoch milliseconds, so T/1000 is exact in the expected
	 * UNIX_TIMESTAMP values.
	 */
	static final long T = 1765000000000L;

	@BeforeClass
	public static void startProgram() throws Exception {
		DataLoggerHarness.start();
	}

	@Before
	public void silence() {
		DataLoggerHarness.signals = "";
		DataLoggerHarness.throughput = "";
	}

	static List<String> osRows(int run) throws Exception {
		// One row per dim_event_id of the run: the sum of its values and its latest event time in
		// seconds.
		return DataLoggerHarness.rows("SELECT o.dim_event_id, SUM(o.value), MAX(UNIX_TIMESTAMP(o.event_timestamp)) FROM fact_os o"
				+ " JOIN facts f USING(fact_id) WHERE f.dim_run_id=? GROUP BY o.dim_event_id ORDER BY o.dim_event_id", run);
	}

	@Test
	public void signalEventsAreCountedIntoFactOs() throws Exception {
		DataLoggerHarness.signals = event(T, "SIGNAL", "9#SIGKILL#100#100#java#200#201#0")
				+ event(T + 1000, "SIGNAL", "15#SIGTERM#100#100#java#200#202#0")
				+ event(T + 2000, "PROCESS_EXIT", "0#java#200#201")
				+ event(T + 3000, "SOCKET", "TCP-SEND_TIMEOUT#" + T + "#127.0.0.1:8080#200#201");
		int run = DataLoggerHarness.run("os-signals", 2500);
		// The two SIGNAL events share one id, so that row sums to 2 and its latest second is
		// T/1000+1, from the event at T+1000.
		assertEquals(List.of("4|2|" + (T / 1000 + 1), "7|1|" + (T / 1000 + 2), "23|1|" + (T / 1000 + 3)), osRows(run));
	}

	@Test
	public void throughputSamplesAreAveragedIntoFactOs() throws Exception {
		DataLoggerHarness.throughput = sample(T, "disk-input", 100) + sample(T + 1000, "disk-input", 200)
				+ sample(T + 2000, "disk-output", 60)
				+ event(T + 3000, "DISK_READ_TIMEOUT", "TIMEOUT#" + T + "#java#200#201#sda#read#slow#0#0#0#0#0");
		int run = DataLoggerHarness.run("os-throughput", 2500);
		// 120 is (100+200+60)/3, and 150 is (100+200)/2, the disk-input mean at its last second.
		// The timeout event has all thirteen NOTIFY fields, so ThroughputCrawler passes it on and
		// it counts 1.
		assertEquals(List.of("2|120|" + (T / 1000 + 2), "9|1|" + (T / 1000 + 3), "17|150|" + (T / 1000 + 1), "18|60|" + (T / 1000 + 2)), osRows(run));
	}

	@Test
	public void endDumpsEachStreamToAFileRecordedInFactFiles() throws Exception {
		// The folder, gone since the start, is made again.
		File folder = DataLoggerConfiguration.sampling().saveStreamsIn();
		for (File dump : folder.listFiles())
			dump.delete();
		folder.delete();
		DataLoggerHarness.signals = event(T, "PROCESS_EXIT", "0#java#200#201");
		DataLoggerHarness.throughput = sample(T, "net-input", 7);
		int run = DataLoggerHarness.run("os-dumps", 1500);
		List<String> files = DataLoggerHarness.rows("SELECT name, content FROM fact_files JOIN facts f USING(fact_id) WHERE f.dim_run_id=? ORDER BY name", run);
		assertEquals(2, files.size());
		String[] signals = files.get(0).split("\\|");
		String[] throughput = files.get(1).split("\\|");
		assertEquals("osLogging_StreamContent", signals[0]);
		assertEquals("throughput_StreamContent", throughput[0]);
		assertTrue(signals[1], signals[1].startsWith(DataLoggerConfiguration.sampling().saveStreamsIn().getAbsolutePath()));
		assertEquals(DataLoggerHarness.signals, Files.readString(Path.of(signals[1])));
		// Equality holds because ThroughputCrawler stores each line with a newline after it, and
		// every line sent already ends with one.
		assertEquals(DataLoggerHarness.throughput, Files.readString(Path.of(throughput[1])));
	}
}
