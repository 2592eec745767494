package com.norvinor.testing_box.crawlers.os.interfaces;

/**
 * Receives the lines of one OS monitor stream, between its opening and its closing.
 */
public interface IOSStreamReadingEventListener {

	void openingStream();

	void ReceivedString(String line);

	void closingStream();

	/**
	 * The raw text received so far, or null when the stream was never opened.
	 */
	String getStreamContent();
}
