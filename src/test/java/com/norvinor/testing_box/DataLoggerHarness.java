package com.norvinor.testing_box;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Runs the program as its start does (Main, in the folder holding dataLogger.properties), beside
 * the hosts it samples: a JMX RMI endpoint on this JVM's platform MBeans at SUT.JMX.port, and the
 * two OS monitor streams, each sending the text the test set to every client.
 */
public class DataLoggerHarness {
	public static volatile String signals = "";
	public static volatile String throughput = "";
	private static boolean s_started;

	public static synchronized void start() throws Exception {
		if (s_started)
			return;
		int jmxPort = DataLoggerConfiguration.sut().port();
		LocateRegistry.createRegistry(jmxPort);
		JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmxPort + "/jmxrmi"), null,
				ManagementFactory.getPlatformMBeanServer()).start();
		serveStream(DataLoggerConfiguration.os_signals().port(), true);
		serveStream(DataLoggerConfiguration.os_throughput().port(), false);
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 100 && !s_started; i++) {
			try (Socket probe = new Socket("127.0.0.1", 6789)) {
				s_started = true;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	private static void serveStream(int port, boolean isSignals) throws IOException {
		ServerSocket server = new ServerSocket(port);
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket client = server.accept()) {
					// Sent a little after the connection, once the worker's first sample is taken, with
					// a pause in the middle of the first line, as network packets may split a line.
					Thread.sleep(500);
					String text = isSignals ? signals : throughput;
					int cut = text.indexOf('\n') / 2;
					OutputStream out = client.getOutputStream();
					out.write(text.substring(0, cut).getBytes(StandardCharsets.UTF_8));
					out.flush();
					Thread.sleep(100);
					out.write(text.substring(cut).getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (IOException | InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** One OS monitor event: its BEGIN, NOTIFY and END lines. */
	public static String event(long ms, String name, String notify) {
		return "BEGIN:" + ms + "#" + name + "\nNOTIFY:" + notify + "\nEND\n";
	}

	/** One throughput sample of a device. */
	public static String sample(long ms, String device, int shortEstimate) {
		return event(ms, "THROUGHPUT_SAMPLES", "SAMPLE#" + ms + "#java#200#201#" + device + "#rw#none#" + shortEstimate + "#3#10#90#5");
	}

	public static Connection db() throws SQLException {
		DataLoggerConfiguration.DBConfiguration db = DataLoggerConfiguration.db();
		return DriverManager.getConnection("jdbc:mysql://" + db.host() + ":" + db.port() + "/" + db.dbName(),
				db.userName(), db.password());
	}

	/** The query's statement, its ? bound to the values in order. */
	private static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
		PreparedStatement s = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			s.setObject(i + 1, values[i]);
		return s;
	}

	public static long queryLong(String sql, Object... values) throws SQLException {
		try (Connection c = db(); PreparedStatement s = prepare(c, sql, values); ResultSet r = s.executeQuery()) {
			r.next();
			return r.getLong(1);
		}
	}

	/** Each row's cells joined by |. */
	public static List<String> rows(String sql, Object... values) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection c = db(); PreparedStatement s = prepare(c, sql, values); ResultSet r = s.executeQuery()) {
			while (r.next()) {
				List<String> cells = new ArrayList<>();
				for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
					cells.add(r.getString(i));
				rows.add(String.join("|", cells));
			}
		}
		return rows;
	}

	public static int lastRun() throws SQLException {
		return (int) queryLong("SELECT COALESCE(MAX(dim_run_id), 0) FROM dim_run");
	}

	/**
	 * A run of the given length; returns its dim_run_id.
	 */
	public static int run(String workload, long millis) throws Exception {
		try (Client c = new Client()) {
			long t = System.currentTimeMillis();
			c.call("start#" + workload + "#" + t);
			Thread.sleep(millis);
			c.call("end#" + workload + "#" + (t + millis));
		}
		return lastRun();
	}

	/**
	 * A workload-side connection to port 6789.
	 */
	public static class Client implements Closeable {
		private final Socket _socket = new Socket("127.0.0.1", 6789);
		private final BufferedReader _in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8));

		public Client() throws IOException {
			_socket.setSoTimeout(20000);
		}

		public void send(String text) throws IOException {
			_socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
		}

		public String readLine() throws IOException {
			return _in.readLine();
		}

		public String call(String line) throws IOException {
			send(line + "\n");
			return readLine();
		}

		@Override
		public void close() throws IOException {
			_socket.close();
		}
	}
}
