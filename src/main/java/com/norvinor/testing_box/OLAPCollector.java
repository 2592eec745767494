/*
 * Records monitoring samples and test results from a system under test into a MySQL star schema,
 * where fact rows are keyed to run and workload dimensions. The constructor opens the JDBC
 * connection and prepares every statement. getDimension supplies a workload id; startCollecting
 * then inserts a run row, binds the workload and run ids into the shared fact insert and starts a
 * worker thread. The worker samples the JMX and operating-system collectors once per period,
 * creates one fact per sample and sends each probe to a persistence module chosen by its canonical
 * MBean name. stopCollecting saves the collected streams as files, stops and joins the worker,
 * closes the OS collector and commits when transactions are enabled.
 */
package com.norvinor.testing_box;

import com.norvinor.testing_box.collector.AS.JMXCollector;
import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.collector.OS.OSProbesCollector;
import com.norvinor.testing_box.crawler.AS.IJMXConnector;
import com.norvinor.testing_box.crawler.OS.aggregator.OSProbesAggregator;
import com.norvinor.testing_box.crawler.OS.source.socket.OSProbeReaderFromSocket;
import com.norvinor.testing_box.persistence.AS.Cache;
import com.norvinor.testing_box.persistence.AS.Engine;
import com.norvinor.testing_box.persistence.AS.GarbageCollector;
import com.norvinor.testing_box.persistence.AS.Host;
import com.norvinor.testing_box.persistence.AS.JavaThreading;
import com.norvinor.testing_box.persistence.AS.JspMonitors;
import com.norvinor.testing_box.persistence.AS.Manager;
import com.norvinor.testing_box.persistence.AS.Memory;
import com.norvinor.testing_box.persistence.AS.MemoryPool;
import com.norvinor.testing_box.persistence.AS.NamingResource;
import com.norvinor.testing_box.persistence.AS.OperatingSystem;
import com.norvinor.testing_box.persistence.AS.Request;
import com.norvinor.testing_box.persistence.AS.ThreadPool;
import com.norvinor.testing_box.persistence.AS.WebModule;
import com.norvinor.testing_box.persistence.OS.OSFacts;
import com.norvinor.testing_box.workload.DataLoggerServer.RemoteFile;
import com.norvinor.utils.CredentialProvider;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Data logger collector for an On Line Analytical Processing architecture
 */
public class OLAPCollector
{
	/**
	 * Chooses which connector implementation SUT.connector builds for the JMX collector.
	 */
	public static enum TypesOfSUT
	{
		TOMCAT,
		JBOSS
	};
	
	/**
	 * Connection values used to build the JDBC URL; the port is kept as a string because it is
	 * only concatenated into the URL.
	 */
	public static class DBSettings
	{
		public DBSettings(String host, String port, String dbName, String userName, String userPassword)
		{
			_host = host;
			_port = port;
			_dbName = dbName;
			_userName = userName;
			_userPassword = userPassword;
		}
		public String host()
		{
			return _host;
		}
		public String port()
		{
			return _port;
		}
		public String dbName()
		{
			return _dbName;
		}
		public String userName()
		{
			return _userName;
		}
		public String userPassword()
		{
			return _userPassword;
		}
		
		private String _host;
		private String _port;
		private String _dbName;
		private String _userName;
		private String _userPassword;
	}

	/**
	 * Systems Under Test handled
	 */
	public static class SUT
	{
		/**
		 * The credential provider is used only when a JBOSS connector is built; Tomcat connectors
		 * are created without it.
		 */
		public SUT(TypesOfSUT SUTType, String host, CredentialProvider credential)
		{
			_type = SUTType;
			_host = host;
			_credential = credential;
		}
		public TypesOfSUT type()
		{
			return _type;
		}
		public String host()
		{
			return _host;
		}
		/**
		 * Builds a new connector object on every call, so callers that need one connector must
		 * keep the returned instance.
		 */
		public IJMXConnector connector()
		{
			IJMXConnector connector;
			switch(_type)
			{
			case TOMCAT:
				connector = new com.norvinor.testing_box.crawler.AS.tomcat.Connector();
				break;
			case JBOSS:
				connector = new com.norvinor.testing_box.crawler.AS.jboss.Connector(_credential);
				break;
			default:
				connector = null;
			}
			return connector;
		}
		private String _host;
		private OLAPCollector.TypesOfSUT _type;
		private CredentialProvider _credential;
	}
	
	/**
	 * A non-static inner class, so its loop can call the enclosing instance's synchronized
	 * createFact and canonicalProbeName, and shares that instance's fact statement and run id.
	 */
	private class CollectingWorkerThread implements Runnable
	{
		/**
		 * Builds the map from probe name to persistence module, so each sampled probe can later be
		 * stored by a single map lookup. When a probe list is given, its entries are matched
		 * against each module's applicableProbe value, not against class names.
		 */
		public CollectingWorkerThread(Connection dbConnection, JMXCollector ASCollector, OSProbesCollector OSCollector, long samplingPeriod, String enabledProbes, boolean saveThroughputProbes, File saveStreamsIn) throws SQLException
		{
			// A null or empty list registers every module, as the JMX collector then queries its
			// default services; any other string selects the typed branch.
			ArrayList<String> collectionOfEnabledProbes = enabledProbes==null || enabledProbes.isEmpty() ? null : new ArrayList<String>(Arrays.asList(enabledProbes.split(",")));
			_saveStreamsIn = saveStreamsIn;
			_saveThroughputProbes = saveThroughputProbes;
			_ASCollector = ASCollector;
			_OSCollector = OSCollector;
			_samplingPeriod = samplingPeriod;
			if(collectionOfEnabledProbes != null)
			{
				// Use the typed probes list
				for(String probeName :  "OperatingSystem,Cache,Engine,GarbageCollector,Host,JavaThreading,JspMonitors,Manager,Memory,MemoryPool,NamingResource,Request,Runtime,ThreadPool,WebModule".split(","))
				{
					try
					{
						final Class<?> probeClass = Class.forName("com.norvinor.testing_box.persistence.AS."+probeName);
						final Constructor<?> probeConstructor = probeClass.getConstructor(Connection.class);
						final IPersistence obj = (IPersistence)probeConstructor.newInstance(dbConnection);
						if(collectionOfEnabledProbes.contains(obj.applicableProbe()))
							registerPersistenceModule(obj);
					}
					catch(ClassNotFoundException e)
					{
						// Since the loop only visits the fixed names, this arises only when one of
						// those classes cannot be loaded; the RuntimeException escapes the
						// constructor and stops initCollectors.
						throw new RuntimeException("Doens't exists a probe named '"+probeName+"'. Known names are: OperatingSystem,Cache,Engine,GarbageCollector,Host,JavaThreading,JspMonitors,Manager,Memory,MemoryPool,NamingResource,Request,Runtime,ThreadPool,WebModule");
					}
					catch(NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
					{
						// A module that exists but lacks a public constructor taking a Connection,
						// or whose constructor fails, ends the whole JVM with exit status -1.
						e.printStackTrace(System.err);
						System.exit(-1);
					}
				}
			} else
			{
				// Monitor all the probes
				registerPersistenceModule(new OperatingSystem(dbConnection));
				registerPersistenceModule(new Cache(dbConnection));
				registerPersistenceModule(new Engine(dbConnection));
				registerPersistenceModule(new GarbageCollector(dbConnection));
				registerPersistenceModule(new Host(dbConnection));
				registerPersistenceModule(new JavaThreading(dbConnection));
				registerPersistenceModule(new JspMonitors(dbConnection));
				registerPersistenceModule(new Manager(dbConnection));
				registerPersistenceModule(new Memory(dbConnection));
				registerPersistenceModule(new MemoryPool(dbConnection));
				registerPersistenceModule(new NamingResource(dbConnection));
				registerPersistenceModule(new Request(dbConnection));
				// Qualified because an unqualified Runtime resolves to the implicitly imported
				// java.lang.Runtime.
				registerPersistenceModule(new com.norvinor.testing_box.persistence.AS.Runtime(dbConnection));
				registerPersistenceModule(new ThreadPool(dbConnection));
				registerPersistenceModule(new WebModule(dbConnection));
			}
			
			// One shared module stores every OS probe. It is kept outside the map because OS
			// probes are not routed by name.
			_osFactPersistence = new OSFacts(dbConnection);
		}
		
		@Override
		public void run()
		{
			// With lastCollectionTime at 0, the first pass computes a hugely negative remaining
			// time and samples at once. Example: period 1000 gives 1000 - (now - 0) < 0.
			boolean interrupted = false;
			long lastCollectionTime = 0;
			// Only the OS collector is started here; the JMX collector is used just through
			// getProbes.
			if(_OSCollector != null)
				_OSCollector.startCollecting();
			// The loop ends only through interruption. An interrupt that arrives during database
			// work leaves the flag set, so the next sleep throws at once and ends the loop.
			while(!interrupted)
			{
				long remainingTime = _samplingPeriod - (System.currentTimeMillis() - lastCollectionTime);
				if(remainingTime <= 0)
				{
					// Probes are read before the timestamp is taken, so the period is measured
					// from after the read.
					IProbe[] probes = (_ASCollector == null) ? null : _ASCollector.getProbes();			
					IProbe[] osProbes = (_OSCollector == null) ? null : _OSCollector.getProbes();
					// After storing, the thread sleeps a full period. The gap between samples is
					// therefore the period plus the storing time; with period 1000 and 200 ms of
					// inserts, samples are about 1200 ms apart.
					lastCollectionTime = System.currentTimeMillis();
					try
					{
						// One fact row covers every probe in this sample. If creating it fails,
						// the outer catch skips the whole sample but the loop keeps running.
						final int fact_id = createFact();
						if(probes != null)
						{
							for(IProbe p: probes)
							{
								// Probes whose canonical name has no registered module are dropped
								// silently.
								final IPersistence persistence = _persistenceModules.get(canonicalProbeName(p.getName()));
								if(persistence != null)
								{
									try
									{
										// Caught per probe, so one failing insert does not stop
										// the other probes of the sample.
										persistence.execute(fact_id, p);
									}
									catch(SQLException e)
									{
										e.printStackTrace(System.err);
									}
								}
							}
						}
						// OS probes are stored only when online throughput collection is enabled.
						// The try wraps the whole loop, so the first failing OS probe skips the
						// rest of that sample.
						if(_saveThroughputProbes && (osProbes != null) && (_osFactPersistence != null))
						{
							try
							{
								for(IProbe p: osProbes)
								{
									_osFactPersistence.execute(fact_id, p);
								}
							}
							catch(SQLException e)
							{
								e.printStackTrace(System.err);
							}
						}
					}
					catch(SQLException e)
					{
						e.printStackTrace(System.err);
					}
					
					try
					{
						Thread.sleep(_samplingPeriod);
						// Thread.interrupted reads and clears the flag, which catches an interrupt
						// that the sleep itself did not report.
						interrupted = Thread.interrupted();
					}
					catch(InterruptedException e)
					{
						// An InterruptedException has already cleared the flag, so the local
						// variable is what ends the loop.
						interrupted = true;
					}
				} else
				{
					try
					{
						Thread.sleep(remainingTime);
						interrupted = Thread.interrupted();
					}
					catch(InterruptedException e)
					{
						interrupted = true;
					}
				}
			}
		}
		
	    /**
	     * Puts stream dumps inside _saveStreamsIn without overwriting earlier ones. In an empty
	     * directory the first throughput dump becomes throughput_StreamContent.dump0. The count
	     * covers any file whose name starts with the base name, so earlier dumps raise the suffix.
	     */
	    private File getUniquePath(String fileName)
	    {
	        File readfile = new File(fileName);
	        final String baseName = readfile.getName();
	        // The suffix is the number of files in the directory whose names start with the base
	        // name. Example: with two matching files, throughput_StreamContent.dump becomes
	        // throughput_StreamContent.dump2. Only the name part of fileName is used. The directory
	        // is made again if it has gone since the settings were loaded.
	        _saveStreamsIn.mkdirs();
	        File f = new File(_saveStreamsIn, readfile.getName()+_saveStreamsIn.listFiles(
				new FileFilter() {
	                public boolean accept(File pathname) {
	                    return pathname.getName().startsWith(baseName);
	                }
	            }).length);
	        return f;
	    }
	    
		/**
		 * Writes the OS logging and throughput stream contents to dump files and returns one
		 * RemoteFile per file written, pairing a logical name with the absolute path. Strings are
		 * encoded with the platform default charset. It must run before close, since close nulls
		 * the OS collector and this method then returns an empty array.
		 */
		public RemoteFile[] getStreamsContent()
		{
			final ArrayList<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
			
			if(_OSCollector != null && _saveStreamsIn != null)
			{
				final String throughputStreamContent = _OSCollector.getThroughputStreamContent();
				final String OSLoggingStreamContent = _OSCollector.getOSLoggingStreamContent();
				if(OSLoggingStreamContent!=null)
				{
		            File f = getUniquePath("osLogging_StreamContent.dump");
					try (FileOutputStream fos = new FileOutputStream(f)) {
		            fos.write(OSLoggingStreamContent.getBytes());
		            // The entry is added only after the write succeeds; if the write throws an
		            // IOException, that stream is left out of the result.
		            remoteFiles.add(new RemoteFile("osLogging_StreamContent", f.getAbsolutePath()));
					} catch (IOException e) {
						e.printStackTrace(System.err);
					}
				}
				if(throughputStreamContent != null)
				{
		            File f = getUniquePath("throughput_StreamContent.dump");

        			try (FileOutputStream fos = new FileOutputStream(f)) {
		            fos.write(throughputStreamContent.getBytes());
		            remoteFiles.add(new RemoteFile("throughput_StreamContent", f.getAbsolutePath()));
        			} catch (IOException e) {
        				e.printStackTrace(System.err);
        			}
				}
			}

			// If no stream has been saved, the returned array is empty
			return remoteFiles.toArray(new RemoteFile[remoteFiles.size()]);
		}
		
		/**
		 * Sets the collector to null after closing it, so a second call does nothing and
		 * getStreamsContent no longer writes. The JMX collector is not closed here.
		 */
		public void close()
		{
			try
			{
				if(_OSCollector != null)
				{
					_OSCollector.close();
					_OSCollector = null;
				}
			}
			catch(IOException e)
			{
				e.printStackTrace(System.err);
			}
		}
		
		/**
		 * A probe reaches this module only if canonicalProbeName produces exactly the key returned
		 * by applicableProbe.
		 */
		private void registerPersistenceModule(IPersistence p)
		{
			_persistenceModules.put(p.applicableProbe(), p);
		}
		private HashMap<String, IPersistence> _persistenceModules = new HashMap<String, IPersistence>();
		private JMXCollector _ASCollector;
		private OSProbesCollector _OSCollector;
		private long _samplingPeriod;
		private boolean _saveThroughputProbes;
		private File _saveStreamsIn;
		private IPersistence _osFactPersistence;
	}
	
	public OLAPCollector(SUT sut, DBSettings dbInfo, long samplingPeriod) throws SQLException, IOException
	{
		final String dbUrl = "jdbc:mysql://"+dbInfo.host()+":"+dbInfo.port()+"/"+dbInfo.dbName();
		_dbConnection = DriverManager.getConnection(dbUrl, dbInfo.userName(), dbInfo.userPassword());
		// With autocommit off, every insert made by the worker and the public methods stays
		// uncommitted until stopCollecting commits.
		if(DataLoggerConfiguration.db().useTransaction())
			_dbConnection.setAutoCommit(false);
		// Uses the database server clock through now(). The workload and run parameters are bound
		// later, in startCollecting.
		_createFact = _dbConnection.prepareStatement("INSERT INTO facts(creationTime, dim_workload_id, dim_run_id) VALUES(now(), ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
		_createFactWithTime = _dbConnection.prepareStatement("INSERT INTO facts(creationTime, dim_workload_id, dim_run_id) VALUES(FROM_UNIXTIME(?), ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
		// The end time starts as a zero-date placeholder until endRun writes the real value.
		_createRunDimension = _dbConnection.prepareStatement("INSERT INTO dim_run(startTime, endTime) VALUES(?, '0000-00-00 00:00:00')", PreparedStatement.RETURN_GENERATED_KEYS);
		_createGeneratedFile = _dbConnection.prepareStatement("INSERT INTO fact_files(name, content, fact_id) VALUES(?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
		_createPenetrationTestResult = _dbConnection.prepareStatement("INSERT INTO `fact_penetration_test_results` (`field`, `type`, `code`, `fact_id`) VALUES (?, ?, ?, ?);");
		_createRobustnessTestResult = _dbConnection.prepareStatement("INSERT INTO `fact_robustness_test_results` (`field`, `type`, `code`, `fact_id`) VALUES (?, ?, ?, ?);");
		_createInvocationReport = _dbConnection.prepareStatement("INSERT INTO `fact_invocations` (`url`, `invocationTime`, `replyTime`, `invocationContent`, `replyCode`, `replyContent`, `fact_id`) VALUES (?, ?, ?, ?, ?, ?, ?);");
		_updateRunDimension = _dbConnection.prepareStatement("UPDATE dim_run SET endTime = ? WHERE dim_run_id =?");
		_updateBeginOfRunDimension = _dbConnection.prepareStatement("UPDATE dim_run SET startTime = ? WHERE dim_run_id =?");
		_createWorkloadDimension = _dbConnection.prepareStatement("INSERT INTO dim_workloads(fileName) VALUES(?)", PreparedStatement.RETURN_GENERATED_KEYS);
		_lookupWorkloadDimension = _dbConnection.prepareStatement("SELECT * FROM dim_workloads WHERE fileName=?");
		_sut = sut;
		_samplingPeriod = samplingPeriod;
	}

	/**
	 * Create the collectors for the passed SUT.
	 * 
	 * @param sut SUT
	 * @throws SQLException
	 * @throws IOException
	 */
	private void initCollectors(OLAPCollector.SUT sut) throws IOException, SQLException
	{
		// Built only when AS collecting is enabled. The configured comma list names the services
		// to query. Example: java.lang:type=Memory,Catalina:type=Cache gives two services; an
		// empty setting falls back to _requiredServices.
		JMXCollector asCollector = 
				(DataLoggerConfiguration.sampling().enabledASProbesCollecting())
				? new JMXCollector(sut.connector(), sut.host(), DataLoggerConfiguration.sut().port(), DataLoggerConfiguration.sampling().enabledASProbes().length() > 0 ? DataLoggerConfiguration.sampling().enabledASProbes().split(",") : _requiredServices)
				: null;
		
		// Either socket reader can be null, depending on whether signal or throughput collecting
		// is enabled. The aggregator is always supplied.
		OSProbesCollector osCollector =
				(DataLoggerConfiguration.sampling().enabledOSProbesCollecting())
				? new OSProbesCollector(
						DataLoggerConfiguration.sampling().enabledOSSignalsCollecting()
						? new OSProbeReaderFromSocket(sut.host(),DataLoggerConfiguration.os_signals().port())
						: null,
						DataLoggerConfiguration.sampling().enabledOSThresholdsCollecting()
						? new OSProbeReaderFromSocket(sut.host(),DataLoggerConfiguration.os_throughput().port())
						: null,
						new OSProbesAggregator()
				)
				: null; 

		// The same enabled-probe string that chose the JMX services also decides which persistence
		// modules the worker registers.
		_collectingWorker = new CollectingWorkerThread(_dbConnection, asCollector, osCollector, _samplingPeriod, DataLoggerConfiguration.sampling().enabledASProbes(), DataLoggerConfiguration.sampling().enabledOnlineOSThroughputCollection(), DataLoggerConfiguration.sampling().saveStreamsIn());
		// The thread is created but not started here; startCollecting starts it after the run row
		// exists.
		_collectingThread = new Thread(_collectingWorker);
	}
	
	/**
	 * Start the probe collecting
	 * @throws IOException
	 * @throws SQLException
	 */
	public void startCollecting(int workload_id, long beginTime) throws IOException, SQLException
	{
		// The order matters: collectors and modules first, then the run row, then binding its id
		// into the fact insert, and only then the thread, so no fact is created before its ids are
		// bound. A PreparedStatement keeps bound parameters until they are cleared, so every later
		// createFact reuses these two ids.
		initCollectors(_sut);
		_dim_run_id = beginRun(beginTime);
		_createFact.setInt(1, workload_id);
		_createFact.setInt(2, _dim_run_id);
		_createFactWithTime.setInt(2, workload_id);
		_createFactWithTime.setInt(3, _dim_run_id);
		_collectingThread.start();
	}
	
	/**
	 * Stop the probe collecting.
	 * 
	 * @throws SQLException
	 */
	public void stopCollecting(long endTime) throws SQLException
	{
		// After this point, updateActualRunBegin and updateActualRunEnd target run id -1. The fact
		// insert keeps its bound run id, so the files fact below still belongs to the run.
		_dim_run_id = -1;
		// Saved before the interrupt and close, because close discards the OS collector that holds
		// the streams.
		this.generatedFiles(_collectingWorker.getStreamsContent());
		_collectingThread.interrupt();
		try
		{
			// Waits for any sample in progress to finish before the collector is closed and the
			// transaction committed.
			_collectingThread.join();
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		_collectingWorker.close();
		if(DataLoggerConfiguration.db().useTransaction())
			_dbConnection.commit();
	}

	/**
	 * Store the files generated by the test
	 * 
	 * @param files
	 * @throws SQLException 
	 */
	public void generatedFiles(RemoteFile[] files) throws SQLException
	{
		// One fact groups the whole batch, with one fact_files row per file. An empty array still
		// creates a fact row.
		int fact_id = createFact();
		for(RemoteFile f : files)
		{
			_createGeneratedFile.clearParameters();
			_createGeneratedFile.setString(1, f.fileName());
			_createGeneratedFile.setString(2, f.content());
			_createGeneratedFile.setInt(3, fact_id);
			_createGeneratedFile.execute();
		}
	}

	/**
	 * Store the penetration test results
	 * 
	 * @throws SQLException 
	 */
	public void penetrationTestResult(String field, String type, String code) throws SQLException
	{
		// Each result gets its own fact row, so results recorded at different times stay separate.
		int fact_id = createFact();
		_createPenetrationTestResult.clearParameters();
		_createPenetrationTestResult.setString(1, field);
		_createPenetrationTestResult.setString(2, type);
		_createPenetrationTestResult.setString(3, code);
		_createPenetrationTestResult.setInt(4, fact_id);
		_createPenetrationTestResult.execute();
	}

	/**
	 * Store the robustness test results
	 * 
	 * @throws SQLException 
	 */
	public void robustnessTestResult(String field, String type, String code) throws SQLException
	{
		// Same pattern as penetrationTestResult, but writes to the robustness results table.
		int fact_id = createFact();
		_createRobustnessTestResult.clearParameters();
		_createRobustnessTestResult.setString(1, field);
		_createRobustnessTestResult.setString(2, type);
		_createRobustnessTestResult.setString(3, code);
		_createRobustnessTestResult.setInt(4, fact_id);
		_createRobustnessTestResult.execute();
	}

	/**
	 * Store the performed invocation
	 * 
	 * @throws SQLException 
	 */
	public void invokedMethod(String url, long requestTimestamp, String requestContent, long responseTimestamp, int responseCode, String responseContent) throws SQLException
	{
		// Both timestamps are epoch milliseconds turned into SQL timestamps; the reply content and
		// code are stored unchanged.
		int fact_id = createFact();
		_createInvocationReport.clearParameters();
		_createInvocationReport.setString(1, url);
		_createInvocationReport.setTimestamp(2, new Timestamp(requestTimestamp));
		_createInvocationReport.setTimestamp(3, new Timestamp(responseTimestamp));
		_createInvocationReport.setString(4, requestContent);
		_createInvocationReport.setInt(5, responseCode);
		_createInvocationReport.setString(6, responseContent);
		_createInvocationReport.setInt(7, fact_id);
		_createInvocationReport.execute();
	}

	/**
	 * Generate the canonical name which always has the same parameters order. Moreover this function
	 * includes in the name only the "type" (or "j2eeType") attribute and exclude other attributes as
	 * the "name".
	 * 
	 * Good
	 * java.lang:type=Memory
	 * Bad
	 * Catalina:type=Cache,host=localhost
	 * java.lang:ringbufferMaxIndex=2147483647,type=BufferPool,name="direct",ringbufferMaxIndex=2147483647
	 * Catalina:host=localhost,type=WebModule,path="/DVWA"
	 * @param probeName
	 */
	private String canonicalProbeName(String probeName)
	{
		// Keeps only the context and the first "type=" or "j2eeType=" attribute, so every MBean of
		// one type maps to one persistence module. Example: Catalina:host=localhost,type=WebModule,
		// path="/DVWA" gives Catalina:type=WebModule, and Catalina:J2EEApplication=none,
		// J2EEServer=none,j2eeType=WebModule,name=//localhost/ gives Catalina:j2eeType=WebModule.
		// With no ":" the context is empty and the whole name is parsed as parameters; with
		// neither key the name is returned unchanged.
		int colonPos = probeName.indexOf(":");
		// The context keeps the colon. Example:
		// java.lang:ringbufferMaxIndex=2147483647,type=BufferPool,name="direct" gives context
		// java.lang: and, after the loop, java.lang:type=BufferPool.
		String context = probeName.substring(0, colonPos + 1); // Include ":"
		String allParameters = probeName.substring(colonPos+1); // Exclude ":"
		String[] params = allParameters.split(",");
		boolean probeTypeHasBeenFound = false;
		for(String p : params)
		{
			// Only the first matching attribute is kept, so type=A,type=B yields type=A. The
			// prefix test is case-sensitive.
			if((p.startsWith("type=") || p.startsWith("j2eeType=")) && probeTypeHasBeenFound == false)
			{
				context += p;
				probeTypeHasBeenFound = true;
			}
		}
		if(probeTypeHasBeenFound == false)
			context = probeName;
		
		return context;
	}
	
	/**
	 * Create a new fact. Synchronized, as the worker thread and the workload listener share the
	 * statement and read its generated key.
	 * @throws SQLException
	 */
	private synchronized int createFact() throws SQLException
	{
		// Takes the first generated key as the new fact id. All callers share this one statement,
		// so its execution and key read must not interleave.
		_createFact.execute();
		ResultSet result = _createFact.getGeneratedKeys();
		result.next();
		final int fact_id = result.getInt(1);
		return fact_id;
	}

	/**
	 * Get or create a workload dimension with the passed data
	 * 
	 * @param fileName
	 * @throws SQLException
	 */
	public int getDimension(String fileName) throws SQLException
	{
		_lookupWorkloadDimension.clearParameters();
		_lookupWorkloadDimension.setString(1, fileName);
		// Returns the existing id when the file name is already known. Otherwise it inserts a row
		// and returns the generated key, so repeated calls with the same name return one id.
		ResultSet result = _lookupWorkloadDimension.executeQuery();
		int dim_workload_id;
		if(result.next())
			dim_workload_id = result.getInt("dim_workload_id"); 
		else
		{
			_createWorkloadDimension.clearParameters();
			_createWorkloadDimension.setString(1, fileName);
			_createWorkloadDimension.execute();
			result = _createWorkloadDimension.getGeneratedKeys();
			result.next();
			dim_workload_id = result.getInt(1);
		}
		return dim_workload_id;
	}

	public void updateActualRunBegin(long beginTime) throws SQLException
	{
		// Updated the current run 
		_updateBeginOfRunDimension.clearParameters();
		// Overwrites the start time written by beginRun for the run created in startCollecting.
		_updateBeginOfRunDimension.setTimestamp(1, new Timestamp(beginTime));
		_updateBeginOfRunDimension.setInt(2, this._dim_run_id);
		_updateBeginOfRunDimension.execute();
	}

	public void updateActualRunEnd(long endTime) throws SQLException
	{
		// Updated the current run 
		endRun(_dim_run_id, endTime);
	}

	private int beginRun(long beginTime) throws SQLException
	{
		_createRunDimension.clearParameters();
		_createRunDimension.setTimestamp(1, new Timestamp(beginTime));
		// The new run's generated key becomes _dim_run_id, which is bound into every fact created
		// afterwards.
		_createRunDimension.execute();
		// Get the id of the created run
		ResultSet result = _createRunDimension.getGeneratedKeys();
		result.next();
		final int dim_run_id = result.getInt(1);
		return dim_run_id;
	}
	
	private void endRun(int dim_run_id, long endTime) throws SQLException
	{
		// Updated the current run 
		_updateRunDimension.clearParameters();
		_updateRunDimension.setTimestamp(1, new Timestamp(endTime));
		_updateRunDimension.setInt(2, dim_run_id);
		_updateRunDimension.execute();
	}
	
	/**
	 * Stays 0 until startCollecting sets it, and becomes -1 once stopCollecting runs.
	 */
	private int _dim_run_id;

	/**
	 * Created anew by each startCollecting call. stopCollecting uses it, so calling stopCollecting
	 * first fails on a null worker.
	 */
	private CollectingWorkerThread _collectingWorker;
	private Thread _collectingThread;

	private Connection _dbConnection;

	// Prepared statement objects
	private PreparedStatement _createFact;
	private PreparedStatement _createFactWithTime;
	private PreparedStatement _createWorkloadDimension;
	private PreparedStatement _lookupWorkloadDimension;
	private PreparedStatement _createRunDimension;
	private PreparedStatement _updateRunDimension;
	private PreparedStatement _updateBeginOfRunDimension;
	private PreparedStatement _createGeneratedFile;
	private PreparedStatement _createPenetrationTestResult;
	private PreparedStatement _createRobustnessTestResult;
	private PreparedStatement _createInvocationReport;
	
	private SUT _sut;
	private long _samplingPeriod;
	/**
	 * Default services handed to the JMX collector when no AS probe list is configured.
	 */
	private String _requiredServices[] =
			{
					"Catalina:type=Cache",
					"Catalina:type=Engine",
					"Catalina:type=GlobalRequestProcessor",
					"Catalina:type=GlobalRequestProcessor",
					"Catalina:type=Host",
					"Catalina:type=JspMonitor",
					"Catalina:type=Manager",
					"Catalina:type=ProtocolHandler",
					"Catalina:type=Realm",
					"Catalina:type=Server",
					"Catalina:type=Service",
					"Catalina:type=ThreadPool",
					"java.lang:type=GarbageCollector",
					"java.lang:type=GarbageCollector",
					"java.lang:type=Memory",
					"java.lang:type=MemoryPool",
					"java.lang:type=OperatingSystem",
					"java.lang:type=Runtime",
					"java.lang:type=Threading",
					"java.nio:type=BufferPool"
			};
}
