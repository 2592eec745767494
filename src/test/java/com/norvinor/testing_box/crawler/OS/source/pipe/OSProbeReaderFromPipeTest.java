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
 * The pipe reader: the lines written into a named pipe reach the parser, between its opening and closing.
 */
public class OSProbeReaderFromPipeTest {

	@Test
	public void linesWrittenIntoThePipeReachTheParser() throws Exception {
		File pipe = new File(Files.createTempDirectory("pipe").toFile(), "oslog");
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		List<String> received = new CopyOnWriteArrayList<>();
		OSProbeReaderFromPipe reader = new OSProbeReaderFromPipe(pipe.getPath());
		reader.start(new IOSStreamReadingEventListener() {
			public void openingStream() { received.add("(open)"); }
			public void ReceivedString(String line) { received.add(line); }
			public void closingStream() { received.add("(close)"); }
			public String getStreamContent() { return null; }
		});
		try (Writer writer = new FileWriter(pipe)) {
			writer.write("BEGIN:1765000000000#SIGNAL\n\nNOTIFY:9#SIGKILL#1#1#java#2#2#0\nEN");
			writer.flush();
			Thread.sleep(1200);
			writer.write("D\n");
		}
		for (int i = 0; i < 50 && received.size() < 4; i++)
			Thread.sleep(100);
		reader.close();
		assertEquals(List.of("(open)", "BEGIN:1765000000000#SIGNAL", "NOTIFY:9#SIGKILL#1#1#java#2#2#0", "END", "(close)"), received);
	}
}
