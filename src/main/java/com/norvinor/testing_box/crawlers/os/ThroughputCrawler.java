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
	private int[] _numbers = new int[7]; // pid, tid, short, consecutive, total samples, mean, var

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
			if (line.startsWith(NOTIFY) && waitingForNotify(line.substring(NOTIFY.length()).split("#")))
				_waitingFor = DataProcessingPhases.END;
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
	 * Keeps the NOTIFY fields when all thirteen are there and the numeric ones parse.
	 */
	private boolean waitingForNotify(String[] tokens) {
		if (tokens.length != 13)
			return false;
		try {
			int[] numbers = new int[7];
			int n = 0;
			for (int i : new int[] { 3, 4, 8, 9, 10, 11, 12 })
				numbers[n++] = Integer.parseInt(tokens[i]);
			_eventTimestamp = new Date(Long.parseLong(tokens[1]));
			_numbers = numbers;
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
		_collector.RecordEvent(_timestamp, _signalName, _eventName, _eventTimestamp, _processName, _numbers[0],
				_numbers[1], _device, _mode, _warningMessage, _numbers[2], _numbers[3], _numbers[4], _numbers[5],
				_numbers[6]);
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
