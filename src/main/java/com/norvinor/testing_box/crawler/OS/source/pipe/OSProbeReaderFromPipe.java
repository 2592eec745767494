package com.norvinor.testing_box.crawler.OS.source.pipe;

import com.norvinor.testing_box.collector.OS.IOSProbesReader;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The class is responsible to read from a Un*x pipe strings written by Oslog-Mon program
 *
 */
public class OSProbeReaderFromPipe implements IOSProbesReader {
	private String _fileName;
	private Thread _readerThread;
	private IOSStreamReadingEventListener _receiver;
	private volatile boolean _isCanceled;
	
	/**
	 * Creates the reader for a pipe that is filename filePath
	 * @param filePath
	 */
	public OSProbeReaderFromPipe(String filePath) {
		_fileName = filePath;
		_isCanceled = false;
		_readerThread = null;
	}

	private synchronized boolean isCanceled() {
		return _isCanceled;
	}
	
	/**
	 * Starts the reading loop in a separate thread.<br>
	 * Every complete line read from the pipe is passed to the receiver.
	 * If reading the pipe raises an IOException the stack trace is printed
	 * and the application exits.<br>
	 * To stop the reading loop call close.
	 */
	@Override
	public void start(IOSStreamReadingEventListener receiver) {
		_receiver = receiver;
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
	 * All strings terminated by \n are passed to the receiver
	 * 
	 * @throws IOException
	 */
	public void Read() throws IOException {
		RandomAccessFile pipe = new RandomAccessFile(_fileName, "r");
		FileDescriptor fd = pipe.getFD();
		FileInputStream fInputStream = new FileInputStream(fd);

		byte[] lineBuffer = new byte[1048576]; // 1MB
		byte[] memBuffer = new byte[8196];
		int readBytes = 0;
		int lineBuffer_currentPosition = 0;
		boolean discardingLine = false;

		_receiver.openingStream();

		try {
			while (!isCanceled()) {

				readBytes = fInputStream.read(memBuffer);

				if (readBytes > 0) {
					if (lineBuffer_currentPosition + readBytes > lineBuffer.length) {
						// the line does not fit in the buffer: drop it up to the next \n
						lineBuffer_currentPosition = 0;
						discardingLine = true;
					}
					System.arraycopy(memBuffer, 0, lineBuffer, lineBuffer_currentPosition, readBytes);

					while (readBytes > 0) {
						readBytes--;
						memBuffer[readBytes] = 0;

						if (lineBuffer[lineBuffer_currentPosition] == '\n') {
							if (discardingLine) {
								System.arraycopy(lineBuffer, lineBuffer_currentPosition + 1, lineBuffer, 0, readBytes);
								lineBuffer_currentPosition = 0;
								discardingLine = false;
							} else {
								// an empty line is skipped, but what follows it is kept
								if (lineBuffer_currentPosition > 0) {
									String readString = new String(lineBuffer, 0, lineBuffer_currentPosition);
									_receiver.ReceivedString(readString);
								}
								System.arraycopy(lineBuffer, lineBuffer_currentPosition + 1, lineBuffer, 0, readBytes);
								lineBuffer_currentPosition = 0;
							}
						} else
							lineBuffer_currentPosition++;
					}
				} else {
					try {
						// nel caso manchi la scrittura sul pipe mantengo vivo il loop
						// ogni secondo
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		
			_receiver.closingStream();
		} finally {
			fInputStream.close();
			pipe.close();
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
