/*
 * Counts OS monitoring events into a fixed table of 28 probes and returns the probes that report
 * themselves valid. The constructor first fills every slot of _probes and then builds two
 * listeners. One is an OSLoggingCrawler whose collector callbacks handle OS events; the other is a
 * ThroughputCrawler whose collector handles throughput events. Each callback picks a probe by its
 * index constant, calls validate with the event timestamp, then calls notchUp with or without a
 * sample value. Callers get the two listeners through cpuSignalsParser and ioThroughputParser, and
 * read results through getProbes, which walks the same probe objects those callbacks update.
 */
package com.norvinor.testing_box.crawler.OS.aggregator;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.collector.OS.IOSProbesAggregator;
import com.norvinor.testing_box.crawler.OS.probes.DiskInThroughput;
import com.norvinor.testing_box.crawler.OS.probes.DiskOutThroughput;
import com.norvinor.testing_box.crawler.OS.probes.DiskReadTimeout;
import com.norvinor.testing_box.crawler.OS.probes.DiskWriteTimeout;
import com.norvinor.testing_box.crawler.OS.probes.GenericOSProbe;
import com.norvinor.testing_box.crawler.OS.probes.IOReadThroughput;
import com.norvinor.testing_box.crawler.OS.probes.IOWriteThroughput;
import com.norvinor.testing_box.crawler.OS.probes.NetInThroughtput;
import com.norvinor.testing_box.crawler.OS.probes.NetOutThroughtput;
import com.norvinor.testing_box.crawler.OS.probes.PercUsageCpu;
import com.norvinor.testing_box.crawler.OS.probes.ProcessExit;
import com.norvinor.testing_box.crawler.OS.probes.SchedThreshold;
import com.norvinor.testing_box.crawler.OS.probes.SemHoldTimeout;
import com.norvinor.testing_box.crawler.OS.probes.SemWaitTimeout;
import com.norvinor.testing_box.crawler.OS.probes.Signal;
import com.norvinor.testing_box.crawler.OS.probes.Socket;
import com.norvinor.testing_box.crawler.OS.probes.StartMonitoring;
import com.norvinor.testing_box.crawler.OS.probes.StartThroughputMonitor;
import com.norvinor.testing_box.crawler.OS.probes.StopOSLogMon;
import com.norvinor.testing_box.crawler.OS.probes.StopOSMon;
import com.norvinor.testing_box.crawler.OS.probes.StopThroughputMon;
import com.norvinor.testing_box.crawler.OS.probes.SyscallErrorCode;
import com.norvinor.testing_box.crawler.OS.probes.TaskAlloc;
import com.norvinor.testing_box.crawler.OS.probes.TcpRecvTo;
import com.norvinor.testing_box.crawler.OS.probes.TcpSendTo;
import com.norvinor.testing_box.crawler.OS.probes.ThreadCount;
import com.norvinor.testing_box.crawler.OS.probes.ThroughputSamples;
import com.norvinor.testing_box.crawler.OS.probes.UdpRecvTo;
import com.norvinor.testing_box.crawler.OS.probes.UdpSendTo;
import com.norvinor.testing_box.crawlers.os.OSLoggingCrawler;
import com.norvinor.testing_box.crawlers.os.ThroughputCrawler;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;
import com.norvinor.testing_box.crawlers.os.interfaces.IThroughputDataCollector;

import java.util.ArrayList;
import java.util.Date;

/**
* Aggregator of all OS probes.
*/
public class OSProbesAggregator implements IOSProbesAggregator {
    
    /** Index of the THROUGHPUT_SAMPLES probe */
    private static int PROBE_THROUGHPUT_SAMPLES = 0;
    
    /** Index of the SYSCALL_ERROR_CODE probe */
    private static int PROBE_SYSCALL_ERROR_CODE = 1;

    /** Index of the SIGNAL probe */
    private static int PROBE_SIGNAL = 2;

    /** Index of the START_THROUGHPUT_MONITOR probe */
    private static int PROBE_START_THROUGHPUT_MONITOR = 3;
    
    /** Index of the TASK_ALLOC probe */
    private static int PROBE_TASK_ALLOC = 4;

    /** Index of the PROCESS_EXIT probe */
    private static int PROBE_PROCESS_EXIT = 5;
    
    /** Index of the SCHED_THRESHOLD probe */
    private static int PROBE_SCHED_THRESHOLD = 6;
    
    /** Index of the DISK_READ_TIMEOUT probe */
    private static int PROBE_DISK_READ_TIMEOUT = 7;
    
    /** Index of the DISK_WRITE_TIMEOUT probe */
    private static int PROBE_DISK_WRITE_TIMEOUT = 8;
    
    /** Index of the SOCKET probe */
    private static int PROBE_SOCKET = 9;
    
    /** Index of the STOP_OSLOG_MON probe */
    private static int PROBE_STOP_OSLOG_MON = 10;
    
    /** Index of the STOP_OSMON probe */
    private static int PROBE_STOP_OSMON = 11;
    
    /** Index of the START_MONITORING probe */
    private static int PROBE_START_MONITORING = 12;
    
    /** Index of the STOP_THROUGHPUT_MON probe */
    private static int PROBE_STOP_THROUGHPUT_MON = 13;
    
    /** Index of the DISK_IN_THROUGHPUT throughput probe */
    private static int PROBE_DISK_IN_THROUGHPUT = 14;
    
    /** Index of the DISK_OUT_THROUGHPUT throughput probe */
    private static int PROBE_DISK_OUT_THROUGHPUT = 15;
    
    /** Index of the NET_IN_THROUGHPUT throughput probe */
    private static int PROBE_NET_IN_THROUGHPUT = 16;
    
    /** Index of the NET_OUT_THROUGHPUT throughput probe */
    private static int PROBE_NET_OUT_THROUGHPUT = 17;
    
    /** Index of the UDP_SEND_TO probe */
    private static int PROBE_UDP_SEND_TO = 18;
    
    /** Index of the UDP_RECV_TO probe */
    private static int PROBE_UDP_RECV_TO = 19;
    
    /** Index of the TCP_SEND_TO probe */
    private static int PROBE_TCP_SEND_TO = 20;
    
    /** Index of the TCP_RECV_TO probe */
    private static int PROBE_TCP_RECV_TO = 21;
    
    /** Index of the SEM_WAIT_TIMEOUT probe */
    private static int PROBE_SEM_WAIT_TIMEOUT = 22;
    
    /** Index of the SEM_HOLD_TIMEOUT probe */
    private static int PROBE_SEM_HOLD_TIMEOUT = 23;

	/** Index of the IO_READ_THROUGHPUT probe */
    private static int PROBE_IO_READ_THROUGHPUT =  24;
    
    /** Index of the IO_WRITE_THROUGHPUT probe */
    private static int PROBE_IO_WRITE_THROUGHPUT = 25;

	/** Index of the PERC_USAGE_CPU probe */
    private static int PROBE_PERC_USAGE_CPU =  26;

	/** Index of the THREAD_COUNT probe */
    private static int PROBE_THREAD_COUNT =  27;

    /** Probes that this aggregator collects data from */
	private GenericOSProbe[] _probes = new GenericOSProbe[28];
	
	/** Parser of the log events from the monitoring tool  (i.e. OS events) */
	private IOSStreamReadingEventListener _cpuSignalsParser;
	
	/** Parser of the log events from the monitoring tool (i.e. throughput) */
	private IOSStreamReadingEventListener _ioThroughputParser;
	
	/**
	* Constructor
	*/
	public OSProbesAggregator() {
        // Each index constant from 0 to 27 is assigned exactly once below, so every slot of the
        // 28-element array is non-null and getProbes can call isValid without a null check. Adding
        // a probe needs a new index constant and a larger array; otherwise the store throws
        // ArrayIndexOutOfBoundsException.
        _probes[PROBE_THROUGHPUT_SAMPLES] = new ThroughputSamples();
		_probes[PROBE_SYSCALL_ERROR_CODE] = new SyscallErrorCode();
		_probes[PROBE_SIGNAL] = new Signal();
        _probes[PROBE_START_THROUGHPUT_MONITOR] = new StartThroughputMonitor();
        _probes[PROBE_TASK_ALLOC] = new TaskAlloc();
        _probes[PROBE_PROCESS_EXIT] = new ProcessExit();
        _probes[PROBE_SCHED_THRESHOLD] = new SchedThreshold();
        _probes[PROBE_DISK_READ_TIMEOUT] = new DiskReadTimeout();
        _probes[PROBE_DISK_WRITE_TIMEOUT] = new DiskWriteTimeout();
        _probes[PROBE_SOCKET] = new Socket();
        _probes[PROBE_STOP_OSLOG_MON] = new StopOSLogMon();
        _probes[PROBE_STOP_OSMON] = new StopOSMon();
        _probes[PROBE_START_MONITORING] = new StartMonitoring();
        _probes[PROBE_STOP_THROUGHPUT_MON] = new StopThroughputMon();
		_probes[PROBE_DISK_IN_THROUGHPUT] = new DiskInThroughput();
		_probes[PROBE_DISK_OUT_THROUGHPUT] = new DiskOutThroughput();
		_probes[PROBE_NET_IN_THROUGHPUT] = new NetInThroughtput();
		_probes[PROBE_NET_OUT_THROUGHPUT] = new NetOutThroughtput();
		_probes[PROBE_UDP_SEND_TO] = new UdpSendTo();
		_probes[PROBE_UDP_RECV_TO] = new UdpRecvTo();
		_probes[PROBE_TCP_SEND_TO] = new TcpSendTo();
		_probes[PROBE_TCP_RECV_TO] = new TcpRecvTo();
		_probes[PROBE_SEM_WAIT_TIMEOUT] = new SemWaitTimeout();
		_probes[PROBE_SEM_HOLD_TIMEOUT] = new SemHoldTimeout();
        _probes[PROBE_IO_READ_THROUGHPUT] = new IOReadThroughput();
        _probes[PROBE_IO_WRITE_THROUGHPUT] = new IOWriteThroughput();
		_probes[PROBE_PERC_USAGE_CPU] = new PercUsageCpu();
		_probes[PROBE_THREAD_COUNT] = new ThreadCount();

		// The collector is an anonymous inner class, so its callbacks reach the outer _probes
		// through OSProbesAggregator.this. Each callback maps one event kind to one fixed probe,
		// and of its arguments only the timestamp is passed on to that probe.
		_cpuSignalsParser = new OSLoggingCrawler(new IOSLoggingDataCollector() {
			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordStopOsMon(java.util.Date, java.lang.String)
			*/
			public void RecordStopOsMon(java.util.Date timestamp, String processName)	{
				// Every callback calls validate with the event timestamp before notchUp; new
				// callbacks should keep the same pair in the same order.
				OSProbesAggregator.this._probes[PROBE_STOP_OSMON].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_STOP_OSMON].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordSignal(java.util.Date, int,java.lang.String, int, int, int, java.lang.String, int, int)
			*/
			public void RecordSignal(java.util.Date timestamp, int signalId, String signalName, int signalShared, int signalSenderPID, int signalSenderTID, String processName, int pid, int tid) {
				// The signal is counted the same way whatever its id, name, sharing flag or
				// sender; all signals land in one probe.
				OSProbesAggregator.this._probes[PROBE_SIGNAL].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_SIGNAL].notchUp();
			}

			/* 
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordProcessExit(java.util.Date, int,java.lang.String, int, int)
			*/
			public void RecordProcessExit(java.util.Date timestamp, int exitCode, String processName, int pid, int tid) {
				// Process exits and StopOsLogMon events take the same parameter list but feed
				// separate probes; the exit code has no effect on which probe is chosen.
				OSProbesAggregator.this._probes[PROBE_PROCESS_EXIT].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_PROCESS_EXIT].notchUp();
			}

			/* 
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordStopOsLogMon(java.util.Date, int,java.lang.String, int, int)
			*/
			public void RecordStopOsLogMon(java.util.Date timestamp, int exitCode, String processName, int pid, int tid) {
				OSProbesAggregator.this._probes[PROBE_STOP_OSLOG_MON].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_STOP_OSLOG_MON].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#flush()
			*/
			public void flush() {}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordSysCallError(java.util.Date, int,java.lang.String, java.lang.String, java.lang.String, int, int)
			*/
			public void RecordSysCallError(java.util.Date timestamp, int errorCode, String signalName, String errorMessage, String processName, int signalSenderPID, int signalSenderTID) {
				// Every syscall error counts once in the same probe, whatever its errorCode or
				// message.
				OSProbesAggregator.this._probes[PROBE_SYSCALL_ERROR_CODE].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_SYSCALL_ERROR_CODE].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordScheduleThreshold(java.util.Date, java.util.Date,java.lang.String, int, int)
			*/
			public void RecordScheduleThreshold(java.util.Date timestamp, java.util.Date lastContextSwitch, String processName, int pid, int tid) {				
				OSProbesAggregator.this._probes[PROBE_SCHED_THRESHOLD].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_SCHED_THRESHOLD].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordStartThroughputMonitoring(java.util.Date, java.lang.String, int, int)
			*/
			public void RecordStartThroughputMonitoring(java.util.Date timestamp, String processName, int pid, int tid) {				
				// The start of throughput monitoring arrives through this OS-event listener, while
				// the matching stop event is recognised by the throughput listener under
				// STOP_THROUGPUT_MON.
				OSProbesAggregator.this._probes[PROBE_START_THROUGHPUT_MONITOR].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_START_THROUGHPUT_MONITOR].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordTaskAlloc(java.util.Date, java.lang.String, java.lang.String, int, int)
			*/
			public void RecordTaskAlloc(java.util.Date timestamp, String cmd, String processName, int pid, int tid) {
				OSProbesAggregator.this._probes[PROBE_TASK_ALLOC].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_TASK_ALLOC].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordSemaphoreWaitTimeout(java.util.Date, java.util.Date, java.lang.String, int, int)
			*/
			public void RecordSemaphoreWaitTimeout(java.util.Date timestamp, java.util.Date waitingStartTime, String processName, int pid, int tid) {
				OSProbesAggregator.this._probes[PROBE_SEM_WAIT_TIMEOUT].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_SEM_WAIT_TIMEOUT].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordSemaphoreHoldTimeout(java.util.Date, java.util.Date, int, int, java.lang.String, int, int)
			*/
			public void RecordSemaphoreHoldTimeout(java.util.Date timestamp, java.util.Date holdingTime, int semaphoreId, int semaphoreNumber, String processName, int pid, int tid) {
				OSProbesAggregator.this._probes[PROBE_SEM_HOLD_TIMEOUT].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_SEM_HOLD_TIMEOUT].notchUp();
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordSocket(java.util.Date, java.lang.String, java.util.Date, java.lang.String, java.lang.String, int, int)
			*/
			public void RecordSocket(java.util.Date timestamp, String subCommand, java.util.Date socketEventTimestamp, String socketDescription, String processName, int pid, int tid) {
				// Switching on a String throws NullPointerException when subCommand is null. Text
				// other than the four exact, case-sensitive labels falls to default and is
				// dropped. For example, "UDP-SEND_TIMEOUT" counts toward the UDP send probe, while
				// "udp-send_timeout" changes nothing.
				switch ( subCommand ) {
					case "UDP-SEND_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_UDP_SEND_TO].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_UDP_SEND_TO].notchUp();
						break;

					case "UDP-RECEIVE_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_UDP_RECV_TO].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_UDP_RECV_TO].notchUp();
						break;

					case "TCP-SEND_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_TCP_SEND_TO].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_TCP_SEND_TO].notchUp();
						break;

					case "TCP-RECEIVE_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_TCP_RECV_TO].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_TCP_RECV_TO].notchUp();
						break;

					default:
						break;
				}
			}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordDiskReadTimeout(java.util.Date, java.lang.String, int, int)
			*/
			public void RecordDiskReadTimeout(java.util.Date timestamp, String processName, int pid, int tid) {
				// Disk read timeouts also reach the throughput listener as DISK_READ_TIMEOUT, so
				// both parsers add to this same probe.
				OSProbesAggregator.this._probes[PROBE_DISK_READ_TIMEOUT].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_DISK_READ_TIMEOUT].notchUp();
			}
			
			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector#RecordDiskWriteTimeout(java.util.Date, java.lang.String, int, int)
			*/
			public void RecordDiskWriteTimeout(java.util.Date timestamp, String processName, int pid, int tid) {
				// Shared with the throughput listener's DISK_WRITE_TIMEOUT case in the same way.
				OSProbesAggregator.this._probes[PROBE_DISK_WRITE_TIMEOUT].validate( timestamp );
				OSProbesAggregator.this._probes[PROBE_DISK_WRITE_TIMEOUT].notchUp();
			}
			
		});

		// The throughput collector routes by signalName. Unlike the OS callbacks, its throughput
		// cases pass a sample value to notchUp instead of counting a bare event.
		_ioThroughputParser = new ThroughputCrawler(new IThroughputDataCollector() {
			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IThroughputDataCollector#flush()
			*/
			public void flush() {}

			/**
			* @see com.norvinor.testing_box.crawlers.os.interfaces.IThroughputDataCollector#RecordEvent(java.util.Date, java.lang.String, java.lang.String, java.util.Date, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, int, int, int, int, int)
			*/
			public void RecordEvent(java.util.Date timestamp, String signalName, String eventName, java.util.Date eventTimestamp, String processName, int pid, int tid, String throughput_estimation_device, String throughput_estimation_mode, String throughput_estimation_warning_message, int throughput_estimation_short, int throughput_estimation_consecutive, int total_samples, int throughput_mean, int throughput_var) {
				// A null signalName throws NullPointerException, and an unrecognised name reaches
				// default and leaves every probe untouched.
				switch (signalName) {
					
					// Both labels are handled as the same event: the aggregate samples probe
					// receives throughput_estimation_short, then the device switch may add the
					// same value to one per-device probe.
					case "THROUGHPUT_SAMPLES":
					case "THROUGHPUT":
						OSProbesAggregator.this._probes[PROBE_THROUGHPUT_SAMPLES].validate( timestamp );
						// This is the notchUp overload that takes an int, so the sample value
						// reaches the probe instead of a bare count.
						OSProbesAggregator.this._probes[PROBE_THROUGHPUT_SAMPLES].notchUp(throughput_estimation_short);

						// Only the four device strings below select a per-device probe, and with
						// no default any other device is recorded only in the aggregate probe.
						// Example: signalName THROUGHPUT, device net-output and
						// throughput_estimation_short 120 give notchUp(120) on
						// PROBE_THROUGHPUT_SAMPLES and on PROBE_NET_OUT_THROUGHPUT. A null device
						// throws NullPointerException after the aggregate probe has already been
						// updated.
						switch (throughput_estimation_device) {
							case "disk-input":
								OSProbesAggregator.this._probes[PROBE_DISK_IN_THROUGHPUT].validate( timestamp );
								OSProbesAggregator.this._probes[PROBE_DISK_IN_THROUGHPUT].notchUp(throughput_estimation_short);
								break;
							case "disk-output":
								OSProbesAggregator.this._probes[PROBE_DISK_OUT_THROUGHPUT].validate( timestamp );
								OSProbesAggregator.this._probes[PROBE_DISK_OUT_THROUGHPUT].notchUp(throughput_estimation_short);
								break;
							
							case "net-input":
								OSProbesAggregator.this._probes[PROBE_NET_IN_THROUGHPUT].validate( timestamp );
								OSProbesAggregator.this._probes[PROBE_NET_IN_THROUGHPUT].notchUp(throughput_estimation_short);
								break;
							case "net-output":
								OSProbesAggregator.this._probes[PROBE_NET_OUT_THROUGHPUT].validate( timestamp );
								OSProbesAggregator.this._probes[PROBE_NET_OUT_THROUGHPUT].notchUp(throughput_estimation_short);
								break;
						}
						// This break keeps a throughput event from falling through into the
						// DISK_READ_TIMEOUT case and being counted as a disk timeout as well.
						break;

					case "DISK_READ_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_DISK_READ_TIMEOUT].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_DISK_READ_TIMEOUT].notchUp();
						break;

					case "DISK_WRITE_TIMEOUT":
						OSProbesAggregator.this._probes[PROBE_DISK_WRITE_TIMEOUT].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_DISK_WRITE_TIMEOUT].notchUp();
						break;

					// The label is matched literally as written, so the incoming signalName must
					// carry exactly this spelling for the stop event to be counted.
					case "STOP_THROUGPUT_MON":
						OSProbesAggregator.this._probes[PROBE_STOP_THROUGHPUT_MON].validate( timestamp );
						OSProbesAggregator.this._probes[PROBE_STOP_THROUGHPUT_MON].notchUp();
						break;

					default:
						break;
					}
			}
		});
	}
	
	
	/**
	* @see com.norvinor.testing_box.collector.OS.IOSProbesAggregator#cpuSignalsParser()
	*/
	public IOSStreamReadingEventListener cpuSignalsParser() {
		// Returns the same listener instance on every call; it writes into this aggregator's
		// probes, so events pushed through any reference to it end up in the same probes.
		return _cpuSignalsParser;
	}
	
	/**
	 * @see com.norvinor.testing_box.collector.OS.IOSProbesAggregator#ioThroughputParser()
	 */
	public IOSStreamReadingEventListener ioThroughputParser() {
		// Same ownership as cpuSignalsParser: one shared ThroughputCrawler built in the
		// constructor.
		return _ioThroughputParser;
	}
	
	/**
	* @see com.norvinor.testing_box.collector.OS.IOSProbesAggregator#getProbes()
	*/
	public IProbe[] getProbes() {
        // Select only valid probes
		ArrayList<IProbe> validProbes = new ArrayList<IProbe>();
		// Probes come out in index order, 0 through 27, skipping those whose isValid returns
		// false. The result is a new array on each call, but its elements are the live probe
		// objects that the listeners keep updating.
		for (GenericOSProbe p : _probes) {
			if (p.isValid()) {
				validProbes.add(p);
			}
		}
		
		// When no probe is valid the result is an empty array, never null.
		return validProbes.toArray(new IProbe[validProbes.size()]);
	}
}
