/*
 * Declares where ThroughputCrawler hands each complete event, and flush, which ThroughputCrawler
 * calls from closingStream.
 */
package com.norvinor.testing_box.crawlers.os.interfaces;

import java.util.Date;

/**
 * Consumer of the events parsed from the throughput stream.
 */
public interface IThroughputDataCollector {

	void flush();

	/**
	 * Arguments start with the BEGIN line's timestamp and signal name, then follow the NOTIFY
	 * fields in line order.
	 */
	void RecordEvent(Date timestamp, String signalName, String eventName, Date eventTimestamp, String processName, int pid, int tid, String throughput_estimation_device, String throughput_estimation_mode, String throughput_estimation_warning_message, int throughput_estimation_short, int throughput_estimation_consecutive, int total_samples, int throughput_mean, int throughput_var);
}
