/*
 * Feeds event text through the two stream parsers of an aggregator and reads each probe's "value"
 * property back into a name-to-value map, which is compared with what the parsing rules should
 * give. Each test builds its own aggregator, so probe values never carry over between tests. feed
 * always wraps the lines between openingStream and closingStream.
 */
package com.norvinor.testing_box.crawler.OS.aggregator;

import static com.norvinor.testing_box.DataLoggerHarness.event;
import static com.norvinor.testing_box.DataLoggerHarness.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The parsing rules of both streams: each event kind reaches its probe, a NOTIFY line that does
 * not parse drops its event only, throughput devices are told apart and averaged per reading.
 */
public class OSStreamParsingTest {
	/**
	 * One epoch-millisecond timestamp shared by every event built in these tests.
	 */
	private static final long T = 1765000000000L;

	private static void feed(IOSStreamReadingEventListener parser, String text) {
		parser.openingStream();
		// split drops trailing empty strings, so the final newline of the text does not become an
		// extra empty line; blank lines inside the text are still passed on.
		for (String line : text.split("\n"))
			parser.ReceivedString(line);
		parser.closingStream();
	}

	/** Probe name to value, as one sample reads them. */
	private static Map<String, Object> values(OSProbesAggregator aggregator) {
		// A TreeMap keeps the names sorted, so a failed assertion prints both maps in the same
		// order; map equality itself ignores the map type.
		Map<String, Object> values = new TreeMap<>();
		for (IProbe p : aggregator.getProbes())
			for (IProbe.IProbeProperty property : p.getProperties())
				if (property.getName().equals("value"))
					values.put(p.getName(), property.getValue());
		return values;
	}

	@Test
	public void signalEventsReachTheirProbes() {
		OSProbesAggregator aggregator = new OSProbesAggregator();
		// Thirteen events, one per probe; the first field of each of the three SOCKET events picks
		// the UDP send, UDP receive or TCP receive timeout probe.
		feed(aggregator.cpuSignalsParser(), event(T, "SIGNAL", "9#SIGKILL#1#1#java#2#2#0")
				+ event(T, "PROCESS_EXIT", "0#java#2#2")
				+ event(T, "STOP_OSLOG_MON", "Code=1#oslog#2#2")
				+ event(T, "SYSCALL_ERROR_CODE", "open->2 No such file#java#2#2")
				+ event(T, "SCHED_THRESHOLD", "x#1765000000000#java#2#2")
				+ event(T, "TASK_ALLOC", "fork#java#2#2")
				+ event(T, "SEM_WAIT_TIMEOUT", "x#1765000000000#java#2#2")
				+ event(T, "SEM_HOLD_TIMEOUT", "x#1765000000000#7#1#java#2#2")
				+ event(T, "SOCKET", "UDP-SEND_TIMEOUT#1765000000000#udp#2#2")
				+ event(T, "SOCKET", "UDP-RECEIVE_TIMEOUT#1765000000000#udp#2#2")
				+ event(T, "SOCKET", "TCP-RECEIVE_TIMEOUT#1765000000000#tcp#2#2")
				+ event(T, "DISK_WRITE_TIMEOUT", "1765000000000#java#2#2")
				+ event(T, "STOP_OSMON", "x#osmon"));
		// Every probe is expected to have counted exactly one event.
		Map<String, Object> expected = new TreeMap<>();
		for (String name : new String[] { "Signal", "ProcessExit", "StopOSLogMon", "SyscallErrorCode", "SchedThreshold",
				"TaskAlloc", "SemWaitTimeout", "SemHoldTimeout", "UdpSendTo", "UdpRecvTo", "TcpRecvTo", "DiskWriteTimeout", "StopOSMon" })
			expected.put(name, 1);
		assertEquals(expected, values(aggregator));
	}

	@Test
	public void notifyLinesThatDoNotParseAreIgnoredAndTheNextEventIsRead() {
		OSProbesAggregator aggregator = new OSProbesAggregator();
		// The SIGNAL line has "sender" where the valid SIGNAL in the test above has a number, so
		// only that event is lost and the PROCESS_EXIT after it still counts.
		feed(aggregator.cpuSignalsParser(), event(T, "SIGNAL", "9#SIGKILL#sender#1#java#2#2#0") + event(T, "PROCESS_EXIT", "0#java#2#2"));
		// The first sample stops after nine fields and the second has "many" in place of a number,
		// so neither reaches a throughput probe, while the timeout after them is still read.
		feed(aggregator.ioThroughputParser(), event(T, "THROUGHPUT_SAMPLES", "SAMPLE#1765000000000#java#1#2#disk-input#rw#none#100")
				+ event(T, "THROUGHPUT_SAMPLES", "SAMPLE#1765000000000#java#1#2#disk-input#rw#none#many#3#10#90#5")
				+ event(T, "DISK_READ_TIMEOUT", "TIMEOUT#1765000000000#java#1#2#sda#read#slow#0#0#0#0#0"));
		// Probes that received no event are absent from the expected map.
		assertEquals(Map.of("ProcessExit", 1, "DiskReadTimeout", 1), values(aggregator));
	}

	@Test
	public void throughputDevicesAreToldApart() {
		OSProbesAggregator aggregator = new OSProbesAggregator();
		// Readings of one device are averaged: disk-input gives (100 + 300) / 2 = 200 and
		// net-output gives (20 + 40) / 2 = 30.
		feed(aggregator.ioThroughputParser(), sample(T, "disk-input", 100) + sample(T, "disk-input", 300) + sample(T, "disk-output", 50)
				+ sample(T, "net-input", 10) + sample(T, "net-output", 20) + sample(T, "net-output", 40)
				+ event(T, "STOP_THROUGPUT_MON", "STOP#1765000000000#m#1#2#-#-#-#0#0#0#0#0"));
		// 86 matches the integer mean of all six readings: 520 / 6 = 86.67, cut to 86.
		assertEquals(Map.of("ThroughputSamples", 86, "DiskInThroughput", 200, "DiskOutThroughput", 50,
				"NetInThroughtput", 10, "NetOutThroughtput", 30, "StopThroughputMon", 1), values(aggregator));
	}

	@Test
	public void aStreamNeverOpenedHasNoContent() {
		OSProbesAggregator aggregator = new OSProbesAggregator();
		// Before any openingStream both parsers report null, not an empty string.
		assertNull(aggregator.cpuSignalsParser().getStreamContent());
		assertNull(aggregator.ioThroughputParser().getStreamContent());
		feed(aggregator.ioThroughputParser(), sample(T, "disk-input", 1));
		// After one feed the content is exactly the text of that single sample.
		assertEquals(sample(T, "disk-input", 1), aggregator.ioThroughputParser().getStreamContent());
	}
}
