package com.norvinor.testing_box.crawler.OS.source.socket;

import com.norvinor.testing_box.collector.OS.IOSProbesReader;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The class is responsible to read from a socket strings written by Oslog-Mon program
 *
 */
public class OSProbeReaderFromSocket implements IOSProbesReader {
	private String _host;
	private int _port;
	private Thread _readerThread;
	private IOSStreamReadingEventListener _eventListener;
	private volatile boolean _isCanceled;
	
	/**
	 * Creates the reader for a socket connected to host and port
	 * @param host
	 * @param port
	 */
	public OSProbeReaderFromSocket(String host, int port) {
		_host = host;
		_isCanceled = false;
		_readerThread = null;
		_port = port;
	}

	private synchronized boolean isCanceled() {
		return _isCanceled;
	}
	
	/**
	 * Starts the reading loop in a separate thread.<br>
	 * Every line read from the socket is passed to the receiver.
	 * If reading the socket raises an IOException the stack trace is printed
	 * and the application exits.<br>
	 * To stop the reading loop call close.
	 */
	@Override
	public void start(IOSStreamReadingEventListener receiver) {
		_eventListener = receiver;
		Runnable reader = new Runnable() {
			@Override
			public void run() {
				try {
					Read();
				} catch (IOException e) {
					e.printStackTrace(System.err);
					System.exit(1);
				}
			}
		};

		_readerThread = new Thread(reader);

		_readerThread.start();
	}

	/**
	 * The broadcasting of string happens here.
	 * All lines read from the socket are passed to the receiver
	 * 
	 * @throws IOException
	 */
	public void Read() throws IOException {
		// Holds the characters of a line until its \n arrives, as a timeout may fall mid-line
		StringBuilder lineContent = new StringBuilder();
		Socket sock;

		sock = new Socket(_host, _port);
		sock.setSoTimeout(10);// 10 milliseconds
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));

		_eventListener.openingStream();

		try
		{
			while (!isCanceled())
			{
				try
				{
					int c = in.read();
					if (c < 0)
					{
						if (lineContent.length() > 0)
							_eventListener.ReceivedString(lineContent.toString());
						_isCanceled = true; // the peer has closed the connection
					}
					else if (c == '\n')
					{
						_eventListener.ReceivedString(lineContent.toString());
						lineContent.setLength(0);
					}
					else if (c != '\r')
						lineContent.append((char) c);
				}
				catch(SocketTimeoutException e) {}
			}

			_eventListener.closingStream();
		}
		finally
		{
			sock.close();
		}
	}

	@Override
	public void close() throws InterruptedException
	{
		if(_readerThread != null)
		{
			_isCanceled = true;
			_readerThread.interrupt();
			_readerThread.join();
		}
	}
}
