/*
 * Supplies the stream listeners for CPU and I/O output and turns what they parse into probes.
 */
package com.norvinor.testing_box.collector.OS;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

public interface IOSProbesAggregator
{

  IOSStreamReadingEventListener cpuSignalsParser();

  IOSStreamReadingEventListener ioThroughputParser();

  IProbe[] getProbes();

}
