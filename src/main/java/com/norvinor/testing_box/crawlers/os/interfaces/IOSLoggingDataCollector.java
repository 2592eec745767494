/*
 * Has flush and thirteen Record methods, one for each kind of event; each Record method takes the
 * event's timestamp first, and most of them end with the process name, pid and tid.
 */
package com.norvinor.testing_box.crawlers.os.interfaces;

import java.util.Date;

/**
 * Consumer of the events parsed from the signals stream.
 */
public interface IOSLoggingDataCollector {

	void flush();

	void RecordStopOsMon(Date timestamp, String processName);

	void RecordSignal(Date timestamp, int signalId, String signalName, int signalShared, int signalSenderPID, int signalSenderTID, String processName, int pid, int tid);

	void RecordProcessExit(Date timestamp, int exitCode, String processName, int pid, int tid);

	void RecordStopOsLogMon(Date timestamp, int exitCode, String processName, int pid, int tid);

	/**
	 * Here the pid and tid are the signal sender's, and a signal name and an error message come
	 * with the error code.
	 */
	void RecordSysCallError(Date timestamp, int errorCode, String signalName, String errorMessage, String processName, int signalSenderPID, int signalSenderTID);

	void RecordScheduleThreshold(Date timestamp, Date lastContextSwitch, String processName, int pid, int tid);

	void RecordStartThroughputMonitoring(Date timestamp, String processName, int pid, int tid);

	void RecordTaskAlloc(Date timestamp, String cmd, String processName, int pid, int tid);

	/**
	 * Both semaphore timeouts carry a second Date beside the timestamp: when the waiting started,
	 * or how long the semaphore was held.
	 */
	void RecordSemaphoreWaitTimeout(Date timestamp, Date waitingStartTime, String processName, int pid, int tid);

	void RecordSemaphoreHoldTimeout(Date timestamp, Date holdingTime, int semaphoreId, int semaphoreNumber, String processName, int pid, int tid);

	void RecordSocket(Date timestamp, String subCommand, Date socketEventTimestamp, String socketDescription, String processName, int pid, int tid);

	void RecordDiskReadTimeout(Date timestamp, String processName, int pid, int tid);

	void RecordDiskWriteTimeout(Date timestamp, String processName, int pid, int tid);
}
