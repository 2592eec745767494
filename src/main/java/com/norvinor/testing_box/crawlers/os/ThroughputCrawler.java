package com.norvinor.testing_box.crawlers.os;

import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;
import com.norvinor.testing_box.crawlers.os.interfaces.IThroughputDataCollector;

import java.util.Date;

/**
 * Testing-Box crawler for the throughput stream of the OS monitor.<br>
 * Each event is a BEGIN, a NOTIFY and an END line:<br>
 * BEGIN:&lt;timestamp ms&gt;#&lt;signalName&gt;<br>
 * NOTIFY:&lt;eventName&gt;#&lt;eventTimestamp ms&gt;#&lt;processName&gt;#&lt;pid&gt;#&lt;tid&gt;#&lt;device&gt;#&lt;mode&gt;#&lt;warning message&gt;#&lt;short&gt;#&lt;consecutive&gt;#&lt;total samples&gt;#&lt;mean&gt;#&lt;var&gt;<br>
 * END<br>
 * The END line passes the event to the collector; a NOTIFY line that does not parse is ignored.
 */
public class ThroughputCrawler implements IOSStreamReadingEventListener {

	private static String BEGIN = "BEGIN:";
	private static String NOTIFY = "NOTIFY:";
	private static String END = "END";

	enum DataProcessingPhases {
		BEGIN, NOTIFY, END
	}

	private StringBuilder _streamContent;

	private IThroughputDataCollector _collector;

	private DataProcessingPhases _waitingFor;

	private Date _timestamp;
	private String _signalName;
	private String _eventName;
	private Date _eventTimestamp;
	private String _processName;
	private String _device;
	private String _mode;
	private String _warningMessage;
	private int _pid;
	private int _tid;
	private int _short;
	private int _consecutive;
	private int _totalSamples;
	private int _mean;
	private int _var;

	public ThroughputCrawler(IThroughputDataCollector collector) {
		_collector = collector;
		_waitingFor = DataProcessingPhases.BEGIN;
	}

	@Override
	public void ReceivedString(String line) {
		_streamContent.append(line);
		_streamContent.append("\n");

		switch (_waitingFor) {
		case BEGIN:
			if (line.startsWith(BEGIN)) {
				String[] tokens = line.substring(BEGIN.length()).split("#");
				_timestamp = new Date(Long.parseLong(tokens[0]));
				_signalName = tokens[1];
				_waitingFor = DataProcessingPhases.NOTIFY;
			}
			break;
		case NOTIFY:
			if (line.startsWith(NOTIFY))
				_waitingFor = waitingForNotify(line.substring(NOTIFY.length()).split("#")) ? DataProcessingPhases.END : DataProcessingPhases.BEGIN;
			break;
		case END:
			if (line.startsWith(END)) {
				dispatchEvent();
				_waitingFor = DataProcessingPhases.BEGIN;
			}
			break;
		}
	}

	/**
	 * Takes the NOTIFY fields when all thirteen are there and the numeric ones parse. A line that
	 * fails drops its event, and the crawler waits for the next BEGIN.
	 */
	private boolean waitingForNotify(String[] tokens) {
		if (tokens.length != 13)
			return false;
		try {
			_eventTimestamp = new Date(Long.parseLong(tokens[1]));
			_pid = Integer.parseInt(tokens[3]);
			_tid = Integer.parseInt(tokens[4]);
			_short = Integer.parseInt(tokens[8]);
			_consecutive = Integer.parseInt(tokens[9]);
			_totalSamples = Integer.parseInt(tokens[10]);
			_mean = Integer.parseInt(tokens[11]);
			_var = Integer.parseInt(tokens[12]);
		} catch (NumberFormatException e) {
			System.out.println("Unmanaged Message: " + _signalName + "[" + String.join("#", tokens) + "]");
			return false;
		}
		_eventName = tokens[0];
		_processName = tokens[2];
		_device = tokens[5];
		_mode = tokens[6];
		_warningMessage = tokens[7];
		return true;
	}

	private void dispatchEvent() {
		_collector.RecordEvent(_timestamp, _signalName, _eventName, _eventTimestamp, _processName, _pid, _tid, _device,
				_mode, _warningMessage, _short, _consecutive, _totalSamples, _mean, _var);
	}

	@Override
	public void openingStream() {
		_streamContent = new StringBuilder();
	}

	@Override
	public String getStreamContent() {
		return _streamContent == null ? null : _streamContent.toString();
	}

	@Override
	public void closingStream() {
		_collector.flush();
	}
}
