/*
 * Turns the probe's line stream into collector calls through a three-phase state machine: a BEGIN
 * line gives the timestamp and event name, a NOTIFY line is split on '#' and handed to the handler
 * registered for that event name, and an END line triggers the dispatcher registered for the same
 * name. Handlers and dispatchers communicate only through the instance fields, which the handler
 * fills and the dispatcher reads. The constructor finds both kinds of methods by reflection
 * through two annotations. openingStream must run before the first ReceivedString, and
 * closingStream flushes the collector.
 */
package com.norvinor.testing_box.crawlers.os;

import com.norvinor.testing_box.crawlers.os.interfaces.IOSLoggingDataCollector;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * Testing-Box crawler for Un*x OS using logging based on OSLog-Mon utility.<br>
 * The crawler receives strings made of BEGIN, NOTIFY and END lines describing
 * events; the events are checked, processed and passed to the collector.
 * The class uses reflection to register methods that
 * handle sub-commands and dispatching.
 */
public class OSLoggingCrawler implements IOSStreamReadingEventListener {

	/**
	 * Maps an event name to its NOTIFY handler. The map is static, so it is shared by every
	 * instance, and each constructor call rebuilds it.
	 */
	private static HashMap<String, Method> _subCommandHandlers;
	/**
	 * Maps an event name to the method that forwards the collected fields to the collector at END.
	 */
	private static HashMap<String, Method> _dispatcherHandlers;

	/**
	 * Copy of every received line, each followed by "\n". It is null until openingStream, so
	 * ReceivedString before that throws NullPointerException.
	 */
	private StringBuilder _streamContent;

	private IOSLoggingDataCollector _collector;

	/**
	 * Event fields are never cleared between events. A value set by one event stays until a later
	 * handler overwrites it.
	 */
	private Date _timestamp = null;
	private String _eventName = null; // name of the event
	private String _signalName = null;
	private int _signalId = 0;
	private int _signalSharedAmongThreadsOfAGroup = 0;
	private int _signalSenderPID = 0;
	private int _signalSenderTID = 0;
	private int _exitCode = 0;
	private int _errorCode = 0;
	private String _errorMsg = null;
	private Date _lastContextSwitch = null;
	private Date _semWaitingStartTime = null;
	private Date _semHoldingTimeout = null;
	private int _semaphoreId = 0;
	private int _semaphoreNum = 0;
	private Date _socketTimestamp = null;
	private String _socketDescription = null;
	private String _taskAllocCommand = null;
	private String _subCommand = null;

	private String _processName = null;
	private int _pid = 0;
	private int _tid = 0;

	/**
	 * Phase that decides how the next line is read. It returns to BEGIN after a dispatch or after
	 * a handler throws.
	 */
	private DataProcessingPhases _waitingFor;

	// keys used in preparsing events raised to JVM
	private static String BEGIN = "BEGIN:";
	private static String NOTIFY = "NOTIFY:";
	/**
	 * Has no colon and is matched by prefix, so any line starting with "END" closes an event.
	 */
	private static String END = "END";

	enum DataProcessingPhases {
		BEGIN, NOTIFY, END
	}

	/**
	 * RUNTIME retention is required, or getAnnotation in the constructor would not find the
	 * handlers.
	 */
	@Retention(RetentionPolicy.RUNTIME) // annotation used to bind event names to
										// specific sub-command callback
	@Target({ ElementType.METHOD })
	@interface SubCommand {
		public String name();
	}

	@Retention(RetentionPolicy.RUNTIME) // annotation used to bind final event to
										// specific dispatching procedure
	@Target({ ElementType.METHOD })
	@interface EventDispatcher {
		public String name();
	}

	/**
	 * Creates an instance of Crawler setting an
	 * instance of {@link IOSLoggingDataCollector} as consumer of semi-processed data.
	 * 
	 * @param collector
	 *            is the logging data collector connected to storage and/or
	 *            reporting engine
	 */
	public OSLoggingCrawler(IOSLoggingDataCollector collector) {
		_subCommandHandlers = new HashMap<String, Method>();
		_dispatcherHandlers = new HashMap<String, Method>();

		// the reflection code allows to track methods that are
		// handlers of events and register each method to its event name
		for (Method method : OSLoggingCrawler.class.getDeclaredMethods()) {
			// One method could carry both annotations and would then be registered in both maps
			// under its names.
			SubCommand subCommandAnnotation = method.getAnnotation(SubCommand.class);
			EventDispatcher eventDispatcherAnnotation = method.getAnnotation(EventDispatcher.class);

			// The handlers are private, so invoke would fail with IllegalAccessException without
			// this.
			method.setAccessible(true);

			// If two methods use the same name, the later put wins. The order of
			// getDeclaredMethods is not specified.
			if (subCommandAnnotation != null)
				_subCommandHandlers.put(subCommandAnnotation.name(), method);

			if (eventDispatcherAnnotation != null)
				_dispatcherHandlers.put(eventDispatcherAnnotation.name(), method);
		}

		_waitingFor = DataProcessingPhases.BEGIN;

		_collector = collector;
	}

	/**
	 * Check if the string matches a BEGIN:&lt;...&gt; and capture data between
	 * &lt;&gt;
	 * 
	 * @param line
	 *            the line that will be checked
	 * @return true if line matches BEGIN
	 */
	private boolean waitingForBegin(String line) {
		boolean isConformed = line.startsWith(BEGIN);

		if (isConformed) {
			// Example: "BEGIN:1500#SIGNAL" gives tokens ["1500","SIGNAL"], so _timestamp is 1500
			// ms after the epoch and _eventName is "SIGNAL". With no '#' or a non-numeric time,
			// the exception leaves ReceivedString uncaught.
			String[] tokens = line.substring(BEGIN.length()).split("#");
			_timestamp = new Date(Long.parseLong(tokens[0]));
			_eventName = tokens[1];
		}

		return isConformed;
	}

	/**
	 * Check if the lines matches a NOTIFY:&lt;...&gt; and capture data between
	 * &lt;&gt;
	 * 
	 * @param line
	 *            to be checked
	 * @return true if line matches NOTIFY
	 */
	private boolean waitingForNotify(String line) {
		boolean isConformed = line.startsWith(NOTIFY);

		if (isConformed) {
			// A body made only of '#' splits to an empty array, which is the only way the else
			// branch below is reached.
			String[] tokens = line.substring(NOTIFY.length()).split("#");

			if (tokens.length > 0) {
				// The first token is kept for the SOCKET dispatcher. The same token is also
				// parameters[0] for every handler.
				_subCommand = tokens[0];
			} else {
				_subCommand = null;
			}

			// The handler is chosen by the event name from BEGIN, not by the first NOTIFY token.
			isConformed = handleSubCommand(_eventName, tokens);
		}

		return isConformed;
	}

	/**
	 * Calls a dispatching method upon end of the event. The dispatching
	 * operation passes the collected data to the collector
	 */
	private void dispatchEvent(String eventName) {
		// An unknown event name or a dispatcher that throws raises RuntimeException. The phase
		// then stays END.
		if (_dispatcherHandlers.containsKey(eventName)) {
			Method method = _dispatcherHandlers.get(eventName);

			try {
				method.invoke(this);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException("\"" + eventName + "\" dispatcher raised an exception ", e);
			}
		} else {
			throw new RuntimeException("\"" + eventName + "\" doens't have a dispatching method");
		}
	}

	/**
	 * Runs the handler and returns its boolean. If it returns false, the phase stays NOTIFY and
	 * the next line is tried again as a NOTIFY. An unregistered event name throws
	 * RuntimeException.
	 */
	private boolean handleSubCommand(String eventName, String[] parameters) {
		if (_subCommandHandlers.containsKey(eventName)) {
			Method method = _subCommandHandlers.get(eventName);
			try {
				// The array is wrapped so that invoke passes it as the single String[] argument
				// instead of spreading it as varargs.
				return (Boolean) method.invoke(this, new Object[] { parameters });
			} catch (InvocationTargetException e) {
				// the handler found too few or non-numeric fields: the event is dropped
				String content = "";
				for (String param : parameters) {
					content += "'" + param + "', ";
				}
				// Too few fields or a non-numeric field arrive here wrapped in
				// InvocationTargetException.
				System.out.println("Unmanaged Message: " + eventName + "[" + content + "]");
				System.out.println(e.getCause().getMessage());

				// The partial event is dropped and parsing waits for the next BEGIN.
				_waitingFor = DataProcessingPhases.BEGIN;
				return false;
			} catch (IllegalAccessException | IllegalArgumentException e) {
				return false;
			}
		} else
			throw new RuntimeException("\"" + eventName + "\" doens't have an handler");
	}

	/************************************************************************************************************************
	 * Methods used to handlers sub-events and do appropriate action
	 * 
	 * @parameters is an array of string representing parsed data
	 ************************************************************************************************************************/
	@SubCommand(name = "STOP_OSMON")
	private boolean processingStopTheProcess(String[] parameters) {
		// parameters[0] is ignored. Only the process name is read.
		_processName = parameters[1];
		return true;
	}

	@EventDispatcher(name = "STOP_OSMON")
	private void dispatchingStopTheProcess() {
		_collector.RecordStopOsMon(_timestamp, _processName);
	}

	@SubCommand(name = "SIGNAL")
	private boolean processingSignalNotify(String[] parameters) {
		// Layout example: "NOTIFY:9#NAME#100#101#proc#200#201#0" gives id 9, sender 100/101,
		// process proc, pid 200, tid 201, shared flag 0.
		_signalId = Integer.parseInt(parameters[0]);
		_signalName = parameters[1];
		_signalSenderPID = Integer.parseInt(parameters[2]);
		_signalSenderTID = Integer.parseInt(parameters[3]);
		_processName = parameters[4];
		_pid = Integer.parseInt(parameters[5]);
		_tid = Integer.parseInt(parameters[6]);
		_signalSharedAmongThreadsOfAGroup = Integer.parseInt(parameters[7]);

		return true;
	}

	@EventDispatcher(name = "SIGNAL")
	private void dispatchingSignal() {
		_collector.RecordSignal(_timestamp, _signalId, _signalName, _signalSharedAmongThreadsOfAGroup,
				_signalSenderPID, _signalSenderTID, _processName, _pid, _tid);
	}

	@SubCommand(name = "PROCESS_EXIT")
	private boolean processProcessExit(String[] parameters) {
		// For this event the first token is the exit code.
		_exitCode = Integer.parseInt(parameters[0]);
		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;
	}

	@EventDispatcher(name = "PROCESS_EXIT")
	private void dispatchingProcessExit() {
		_collector.RecordProcessExit(_timestamp, _exitCode, _processName, _pid, _tid);
	}

	@SubCommand(name = "STOP_OSLOG_MON")
	private boolean processStopOsLogMon(String[] parameters) {
		String codeString = "Code=";
		// Strips a fixed 5-character prefix without checking it, so "Code=3" gives 3.
		_exitCode = Integer.parseInt(parameters[0].substring(codeString.length()));

		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;
	}

	@EventDispatcher(name = "STOP_OSLOG_MON")
	private void dispatchingStopOsLogMon() {
		_collector.RecordStopOsLogMon(_timestamp, _exitCode, _processName, _pid, _tid);
	}

	@SubCommand(name = "SYSCALL_ERROR_CODE")
	private boolean processSysCallErrorCode(String[] parameters) {
		// Example: "open->2 No such file" gives _signalName "open", _errorCode 2 and _errorMsg "No
		// such file". Without "->" or a space after it, nothing is set and false is returned.
		int arrowIndex = parameters[0].indexOf("->");
		boolean processResult = false;
		int spaceIndex;

		if (arrowIndex != -1) {
			String message = parameters[0].substring(arrowIndex + 2);
			spaceIndex = message.indexOf(' ');

			if (spaceIndex != -1) {
				_signalName = parameters[0].substring(0, arrowIndex);
				_errorCode = Integer.parseInt(message.substring(0, spaceIndex));
				_errorMsg = message.substring(spaceIndex + 1);
				_processName = parameters[1];
				_signalSenderPID = Integer.parseInt(parameters[2]);
				_signalSenderTID = Integer.parseInt(parameters[3]);

				processResult = true;
			}
		}

		return processResult;
	}

	@SubCommand(name = "DISK_READ_TIMEOUT")
	private boolean processDiskReadTimeout(String[] parameters) {
		// Replaces the BEGIN timestamp with the one carried in the NOTIFY line.
		_timestamp = new Date(Long.parseLong(parameters[0]));
		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;
	}

	@SubCommand(name = "DISK_WRITE_TIMEOUT")
	private boolean processDiskWriteTimeout(String[] parameters) {
		// Same layout as the read timeout: its own timestamp, then name, pid and tid.
		_timestamp = new Date(Long.parseLong(parameters[0]));
		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;
	}

	@EventDispatcher(name = "DISK_READ_TIMEOUT")
	private void dispatchingDiskReadTimeout() {
		_collector.RecordDiskReadTimeout(_timestamp, _processName, _pid, _tid);
	}

	@EventDispatcher(name = "DISK_WRITE_TIMEOUT")
	private void dispatchingDiskWriteTimeout() {
		_collector.RecordDiskWriteTimeout(_timestamp, _processName, _pid, _tid);
	}

	@EventDispatcher(name = "SYSCALL_ERROR_CODE")
	private void dispatchingSyscallErrorCode() {
		_collector.RecordSysCallError(_timestamp, _errorCode, _signalName, _errorMsg, _processName, _signalSenderPID,
				_signalSenderTID);
	}

	@SubCommand(name = "SCHED_THRESHOLD")
	private boolean processSchedThreshold(String[] parameters) {
		// parameters[0] is skipped. The last context switch time is in milliseconds.
		_lastContextSwitch = new Date(Long.parseLong(parameters[1]));
		_processName = parameters[2];
		_pid = Integer.parseInt(parameters[3]);
		_tid = Integer.parseInt(parameters[4]);

		return true;

	}

	@EventDispatcher(name = "SCHED_THRESHOLD")
	private void dispatchingSchedThreshold() {
		_collector.RecordScheduleThreshold(_timestamp, _lastContextSwitch, _processName, _pid, _tid);
	}

	@SubCommand(name = "START_THROUGHPUT_MONITORING")
	private boolean processStartThroughputMonitoring(String[] parameters) {
		// parameters[0] is skipped.
		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;

	}

	@EventDispatcher(name = "START_THROUGHPUT_MONITORING")
	private void dispatchingStartThroughputMonitoring() {
		_collector.RecordStartThroughputMonitoring(_timestamp, _processName, _pid, _tid);
	}

	@SubCommand(name = "TASK_ALLOC")
	private boolean processTaskAlloc(String[] parameters) {
		// The first token is kept whole as the allocation command.
		_taskAllocCommand = parameters[0];
		_processName = parameters[1];
		_pid = Integer.parseInt(parameters[2]);
		_tid = Integer.parseInt(parameters[3]);

		return true;

	}

	@EventDispatcher(name = "TASK_ALLOC")
	private void dispatchingTaskAlloc() {
		_collector.RecordTaskAlloc(_timestamp, _taskAllocCommand, _processName, _pid, _tid);
	}

	@SubCommand(name = "SEM_WAIT_TIMEOUT")
	private boolean processSemWaitTimeout(String[] parameters) {
		// parameters[0] is skipped. Field 1 is the wait start in milliseconds.
		_semWaitingStartTime = new Date(Long.parseLong(parameters[1]));
		_processName = parameters[2];
		_pid = Integer.parseInt(parameters[3]);
		_tid = Integer.parseInt(parameters[4]);

		return true;

	}

	@EventDispatcher(name = "SEM_WAIT_TIMEOUT")
	private void dispatchingSemWaitTimeout() {
		_collector.RecordSemaphoreWaitTimeout(_timestamp, _semWaitingStartTime, _processName, _pid, _tid);
	}

	@SubCommand(name = "SEM_HOLD_TIMEOUT")
	private boolean processSemHoldTimeout(String[] parameters) {
		// Seven fields are required; fewer throw and drop the event.
		_semHoldingTimeout = new Date(Long.parseLong(parameters[1]));
		_semaphoreId = Integer.parseInt(parameters[2]);
		_semaphoreNum = Integer.parseInt(parameters[3]);
		_processName = parameters[4];
		_pid = Integer.parseInt(parameters[5]);
		_tid = Integer.parseInt(parameters[6]);

		return true;
	}

	@EventDispatcher(name = "SEM_HOLD_TIMEOUT")
	private void dispatchingSemHoldTimeout() {
		_collector.RecordSemaphoreHoldTimeout(_timestamp, _semHoldingTimeout, _semaphoreId, _semaphoreNum, _processName,
				_pid, _tid);
	}

	@SubCommand(name = "SOCKET")
	private boolean processSocket(String[] parameters) {
		_socketTimestamp = new Date(Long.parseLong(parameters[1]));
		_socketDescription = parameters[2];
		// The layout carries no process name, so an empty one replaces any value left by an
		// earlier event.
		_processName = "";
		_pid = Integer.parseInt(parameters[3]);
		_tid = Integer.parseInt(parameters[4]);

		return true;
	}

	@EventDispatcher(name = "SOCKET")
	private void dispatchingSocket() {
		// Passes the first NOTIFY token as well, the only dispatcher that does.
		_collector.RecordSocket(_timestamp, _subCommand, _socketTimestamp, _socketDescription, _processName, _pid, _tid);
	}

	/**
	 * Get all strings written by the probe. Each string is one line of a
	 * BEGIN / NOTIFY / END sequence describing an event
	 */
	@Override
	public void ReceivedString(String line) {
		// Lines are recorded before parsing, so lines that are ignored still appear in the stream
		// content.
		_streamContent.append(line);
		_streamContent.append("\n");

		switch (_waitingFor) {
		case BEGIN:
			// In this phase any line not starting with "BEGIN:" is ignored.
			if (waitingForBegin(line))
				_waitingFor = DataProcessingPhases.NOTIFY;
			break;
		case NOTIFY:
			if (waitingForNotify(line))
				_waitingFor = DataProcessingPhases.END;
			break;
		case END:
			// Lines that are not END lines, such as further NOTIFY lines, are ignored while
			// waiting here.
			if (waitingForEnd(line)) {
				// Uses the name captured at BEGIN.
				dispatchEvent(_eventName);
				_waitingFor = DataProcessingPhases.BEGIN;
			}
			break;
		}
	}

	@Override
	public void openingStream() {
		_streamContent = new StringBuilder();
	}

	@Override
	public String getStreamContent() {
		// Returns null when no stream has been opened yet.
		return _streamContent == null ? null : _streamContent.toString();
	}

	@Override
	public void closingStream() {
		_collector.flush();
	}

	private boolean waitingForEnd(String line) {
		// Matches by prefix only.
		return line.startsWith(END);
	}
}
