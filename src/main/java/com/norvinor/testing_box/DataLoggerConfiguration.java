/*
 * Loads dataLogger.properties once, when the class is first initialized, and turns it into five
 * immutable groups of settings. The groups are the JMX access to the system under test, the
 * database connection, the sampling options, and the ports of the OS signals and OS throughput
 * servers. The static initializer reads the file and calls one create method per group. Each
 * result goes into a static field that the matching static accessor returns. Because loading runs
 * during static initialization, the first call to any accessor triggers it, and a missing file
 * stops the JVM.
 */
package com.norvinor.testing_box;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataLoggerConfiguration {
	
	/**
	 * Connection settings for the JMX endpoint of the system under test, filled from the SUT.host
	 * and SUT.JMX.* keys. The constructor is private, and createSut is the only place that builds
	 * one.
	 */
	public static class SUTConfiguration {
		private String _host;
		private int _port;
		private String _userName;
		private String _password;
		
		private SUTConfiguration(String host, int port, String userName, String password) {
			_host = host;
			_port = port;
			_userName = userName;
			_password = password;
		}
		
		public String host() {
			return _host;
		}
		
		public int port() {
			return _port;
		}
		
		public String userName() {
			return _userName;
		}
		
		public String password() {
			return _password;
		}
	}
	
	/**
	 * Database settings from the DB.* keys. useTransaction is true only when DB.useTransaction
	 * reads "true" in any letter case, and it is false when the key is absent.
	 */
	public static class DBConfiguration {
		private String _host;
		private int _port;
		private String _userName;
		private String _password;
		private String _dbName;
		private boolean _useTransaction;
		
		private DBConfiguration(String host, int port, String dbName, String userName, String password, boolean useTransaction) {
			_host = host;
			_port = port;
			_userName = userName;
			_password = password;
			_dbName = dbName;
			_useTransaction = useTransaction;
		}
		
		public String host() {
			return _host;
		}
		
		public int port() {
			return _port;
		}
		
		public String userName() {
			return _userName;
		}
		
		public String password() {
			return _password;
		}
		
		public String dbName() {
			return _dbName;
		}
		
		public boolean useTransaction() {
			return _useTransaction;
		}
	}
	
	public static class SamplingConfiguration {
		private int _interval;
		private boolean _enabledASProbesCollecting;
		private String _enabledASProbes;
		private boolean _enabledOSThresholdsCollecting;
		private boolean _enabledOSSignalsCollecting;
		private boolean _enabledOnlineOSThroughputCollection;
		private File _saveStreamsIn;

		private SamplingConfiguration(int interval, 
				boolean enabledASProbesCollecting, String enabledASProbes,
				boolean enabledOSThresholdsCollecting,
				boolean enabledOSSignalsCollecting,
				boolean enabledOnlineOSThroughputCollection,
				File saveStreamsIn) {
			_interval = interval;
			_enabledASProbesCollecting = enabledASProbesCollecting;
			_enabledASProbes = enabledASProbes;
			_enabledOSSignalsCollecting = enabledOSSignalsCollecting;
			_enabledOSThresholdsCollecting = enabledOSThresholdsCollecting;
			_enabledOnlineOSThroughputCollection = enabledOnlineOSThroughputCollection;
			_saveStreamsIn = saveStreamsIn;
			// Creates the stream directory, including missing parents, as a side effect of loading
			// the configuration. With no sampling.os.streams.saveIn key the field stays null and
			// nothing is created.
			if (_saveStreamsIn != null && !_saveStreamsIn.exists()) {
				_saveStreamsIn.mkdirs();
			}
		}

		public int interval() {
			return _interval;
		}

		public boolean enabledASProbesCollecting() {
			return _enabledASProbesCollecting;
		}

		public String enabledASProbes() {
			return _enabledASProbes;
		}

		public boolean enabledOSThresholdsCollecting() {
			return _enabledOSThresholdsCollecting;
		}

		public boolean enabledOSSignalsCollecting() {
			return _enabledOSSignalsCollecting;
		}

		/**
		 * True when either OS collection kind is on. For example, signals off and thresholds on
		 * gives true, and both off gives false.
		 */
		public boolean enabledOSProbesCollecting() {
			if (_enabledOSSignalsCollecting || _enabledOSThresholdsCollecting) {
				return true;
			}
			return false;
		}
			
		public boolean enabledOnlineOSThroughputCollection() {
			return _enabledOnlineOSThroughputCollection;
		}

		public File saveStreamsIn() {
			return _saveStreamsIn;
		}
	}
	
	public static class OSSignalsConfiguration {
		private int _port;
		
		private OSSignalsConfiguration(int port) {
			_port = port;
		}
		
		public int port() {
			return _port;
		}
	}

	public static class OSThroughputConfiguration {
		private int _port;
		
		private OSThroughputConfiguration(int port) {
			_port = port;
		}
		
		public int port() {
			return _port;
		}
	}
	
	
	private static SUTConfiguration s_sut;
	private static DBConfiguration s_db;
	private static SamplingConfiguration s_sampling;
	private static OSSignalsConfiguration s_os_signals;
	private static OSThroughputConfiguration s_os_throughput;

	
	static {
		// Runs once, on first use of the class, and opens the file relative to the JVM's working
		// directory. The create calls below need their port and interval keys present and numeric.
		// Integer.parseInt throws NumberFormatException on null or bad text, and the catch blocks
		// here do not handle it.
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream("dataLogger.properties");
			prop.load(input);
			input.close();
			s_sut = createSut(prop);
			s_db = createDB(prop);
			s_sampling = createSampling(prop);
			s_os_signals = createOSSignals(prop);
			s_os_throughput = createOSThroughput(prop);
		}
		catch (FileNotFoundException e) {
			// A missing file prints a message and ends the JVM with status -1, so the static
			// fields are never left null for callers. Other read errors also end the JVM with
			// status -1 after printing the stack trace.
			System.out.println("dataLogger.properties is missing");
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace(System.err);
			System.exit(-1);
		}
	}
	
	
	public static SUTConfiguration sut() {
		return s_sut;
	}
	
	public static DBConfiguration db() {
		return s_db;
	}
	
	public static SamplingConfiguration sampling() {
		return s_sampling;
	}

	public static OSSignalsConfiguration os_signals() {
		return s_os_signals;
	}

	public static OSThroughputConfiguration os_throughput() {
		return s_os_throughput;
	}

	private static SUTConfiguration createSut(Properties prop) {
		String host = prop.getProperty("SUT.host");
		int port = Integer.parseInt(prop.getProperty("SUT.JMX.port"));
		String userName = prop.getProperty("SUT.JMX.userName");
		String password = prop.getProperty("SUT.JMX.password");

		return new SUTConfiguration(host, port, userName, password);
	}
	
	private static DBConfiguration createDB(Properties prop) {
		String host = prop.getProperty("DB.host");
		String dbName = prop.getProperty("DB.name");
		int port = Integer.parseInt(prop.getProperty("DB.port"));
		String userName = prop.getProperty("DB.userName");
		String password = prop.getProperty("DB.password");
		boolean useTransaction = Boolean.parseBoolean(prop.getProperty("DB.useTransaction"));
		
		return new DBConfiguration(host, port, dbName, userName, password, useTransaction);
	}
	
	private static SamplingConfiguration createSampling(Properties prop) {
		String interval = prop.getProperty("sampling.interval");
		// Boolean.parseBoolean yields true only for "true", ignoring case. A value such as "yes"
		// therefore turns AS probe collection off, even though the default is on.
		boolean enabledAS = Boolean.parseBoolean(prop.getProperty("sampling.as.enabled", "true"));
		// The default is a comma-separated list of JMX object name patterns, used when
		// sampling.as.probes is not set.
		String asProbes = prop.getProperty("sampling.as.probes", 
			    "Catalina:type=Cache,Catalina:type=Engine,Catalina:type=GlobalRequestProcessor," +
			    "Catalina:type=GlobalRequestProcessor,Catalina:type=Host,Catalina:type=JspMonitor," +
			    "Catalina:type=Manager,Catalina:type=ProtocolHandler,Catalina:type=Realm,Catalina:type=Server," +
				"Catalina:type=Service,Catalina:type=ThreadPool,java.lang:type=GarbageCollector," +
				"java.lang:type=GarbageCollector,java.lang:type=Memory,java.lang:type=MemoryPool," +
				"java.lang:type=OperatingSystem,java.lang:type=Runtime,java.lang:type=Threading," +
				"java.nio:type=BufferPool");
		boolean enabledOSThresholds = Boolean.parseBoolean(prop.getProperty("sampling.os.thresholds.enabled", "true"));
		// The online throughput flag is read from the sampling.os.thresholds.online key and
		// defaults to false.
		boolean enabledOnlineOSThroughputCollection = Boolean.parseBoolean(prop.getProperty("sampling.os.thresholds.online", "false"));
		boolean enabledOSSignals = Boolean.parseBoolean(prop.getProperty("sampling.os.signals.enabled", "true"));
		String saveStreamDirectory = prop.getProperty("sampling.os.streams.saveIn", null);
		
		File saveStreamIn = (saveStreamDirectory == null ? null : new File(saveStreamDirectory));
		
		// Arguments follow the constructor's order, with thresholds before signals; swapping them
		// would silently exchange the two flags. sampling.interval has no default and must be
		// numeric.
		return new SamplingConfiguration(Integer.parseInt(interval), enabledAS, asProbes, enabledOSThresholds, enabledOSSignals, enabledOnlineOSThroughputCollection, saveStreamIn);
	}

	private static OSSignalsConfiguration createOSSignals(Properties prop) {
		String port = prop.getProperty("SUT.OSSignalsServer.port");
		// SUT.OSSignalsServer.port has no default, so a missing key makes parseInt throw.
		return new OSSignalsConfiguration(Integer.parseInt(port));
	}
	
	private static OSThroughputConfiguration createOSThroughput(Properties prop) {
		String port = prop.getProperty("SUT.OSThroughputServer.port");
		return new OSThroughputConfiguration(Integer.parseInt(port));
	}

}
