/*
 * Creates a named pipe with mkfifo and starts an OSProbeReaderFromPipe on it. The reader gets a
 * listener that records "(open)", each line and "(close)" into a shared list. The test thread then
 * writes into the pipe, waits, closes the reader and compares the list. Lines arrive while the
 * test thread is writing and sleeping, hence the thread-safe list.
 */
package com.norvinor.testing_box.crawler.OS.source.pipe;

import static org.junit.Assert.assertEquals;

import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The pipe reader: the lines written into a named pipe reach the parser, between its opening and closing,
 * as fast as they are written.
 */
public class OSProbeReaderFromPipeTest {

	/** A reader started on a new named pipe, adding what reaches its parser to received. */
	private static OSProbeReaderFromPipe reader(File pipe, List<String> received) throws Exception {
		// mkfifo must exit with 0, so these tests need a system that provides that command.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		OSProbeReaderFromPipe reader = new OSProbeReaderFromPipe(pipe.getPath());
		reader.start(new IOSStreamReadingEventListener() {
			public void openingStream() { received.add("(open)"); }
			public void ReceivedString(String line) { received.add(line); }
			public void closingStream() { received.add("(close)"); }
			public String getStreamContent() { return null; }
		});
		return reader;
	}

	@Test
	public void linesWrittenIntoThePipeReachTheParser() throws Exception {
		File pipe = new File(Files.createTempDirectory("pipe").toFile(), "oslog");
		// CopyOnWriteArrayList, because lines are added while this thread polls the size.
		List<String> received = new CopyOnWriteArrayList<>();
		OSProbeReaderFromPipe reader = reader(pipe, received);
		try (Writer writer = new FileWriter(pipe)) {
			// Writes a blank line and then a line cut off at "EN", whose rest arrives only after a
			// pause; the expected list shows the blank line is not passed on and the two halves
			// join into END.
			writer.write("BEGIN:1765000000000#SIGNAL\n\nNOTIFY:9#SIGKILL#1#1#java#2#2#0\nEN");
			writer.flush();
			Thread.sleep(1200);
			writer.write("D\n");
		}
		// Waits up to 50 × 100 ms = 5 s for the opening marker plus three lines.
		for (int i = 0; i < 50 && received.size() < 4; i++)
			Thread.sleep(100);
		reader.close();
		assertEquals(List.of("(open)", "BEGIN:1765000000000#SIGNAL", "NOTIFY:9#SIGKILL#1#1#java#2#2#0", "END", "(close)"), received);
	}

	@Test
	public void aProducerWritingFastIsReadAsFast() throws Exception {
		File pipe = new File(Files.createTempDirectory("pipe").toFile(), "oslog");
		List<String> received = new CopyOnWriteArrayList<>();
		OSProbeReaderFromPipe reader = reader(pipe, received);
		try (Writer writer = new FileWriter(pipe)) {
			// 2000 lines, about 150 KB, at once
			for (int i = 0; i < 2000; i++)
				writer.write("NOTIFY:SAMPLE#1765000000000#java#200#201#disk-input#rw#none#100#3#10#90#5\n");
		}
		// One second is all the time allowed to read the 2000 lines.
		Thread.sleep(1000);
		reader.close();
		// The 2000 lines plus the opening and closing markers.
		assertEquals(2002, received.size());
	}
}
