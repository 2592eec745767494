package com.norvinor.testing_box.collector.OS;

import com.norvinor.testing_box.collector.IProbe;
import com.norvinor.testing_box.collector.IProbesCollector;

import java.io.IOException;

/**
 * Collect underlying hardware elements (HDDs, CPUs, Network) values combining
 * parsers and probesAggregator objects. This "collecting strategy" depends on the hardware
 * interface provider (typically the OS).
 * It is composed of three sub-elements: an event generator (the collector), 
 * an event handler (the parser)
 * and a probe generator (aggregator).
 *
 */
public class OSProbesCollector implements IProbesCollector 
{

    private IOSProbesReader     _cpuSignalsCrawler;
    private IOSProbesReader     _ioThroughputCrawler;
    private IOSProbesAggregator _osProbesAggregator;

    /**
     * Constructor
     * @param cpuSignalsCrawler the CPU events generator
     * @param ioThroughputCrawler the Disk events generator
     * @param osProbesAggregator the probe Aggregator
     */
    public OSProbesCollector(IOSProbesReader cpuSignalsCrawler, IOSProbesReader ioThroughputCrawler, IOSProbesAggregator osProbesAggregator) {
        _cpuSignalsCrawler  = cpuSignalsCrawler;
        _ioThroughputCrawler = ioThroughputCrawler;
        _osProbesAggregator = osProbesAggregator;
    }
   
    /**
     * Start listening to event streams.
     */
    public void     startCollecting() {   
        // Either reader may be null and is then skipped. The aggregator must be non-null, since
        // its parser is fetched for each reader present.
        if (_cpuSignalsCrawler  != null)
            _cpuSignalsCrawler.start(_osProbesAggregator.cpuSignalsParser());
        if (_ioThroughputCrawler != null)
            _ioThroughputCrawler.start(_osProbesAggregator.ioThroughputParser());
    }
    
    
    @Override
    public IProbe[] getProbes() {
        // Returns what the aggregator has built so far. Nothing is gathered until startCollecting
        // has run.
        return _osProbesAggregator.getProbes();
    }

    @Override
    public void setOption(String optionName, Object value) { }

    @Override
    public Object getOption(String optionName) {
        return null;
    }

     @Override
    public String[] getSupportedOption() {        
        return new String[0];
    }

    @Override
    public String   getName() {
        return "OSProbes";
    }
    
    /**
     * Raw result of the Disk Crawler. 
     * @return a stream of throughput events.
     */
    public String   getThroughputStreamContent() {
        // This text comes from the aggregator's parser, so it does not depend on a reader being
        // present.
        return _osProbesAggregator.ioThroughputParser().getStreamContent();
    }

    /**
     * Raw result of the CPU Crawler. 
     * @return a stream of OS events.
     */
    public String   getOSLoggingStreamContent() {
        return _osProbesAggregator.cpuSignalsParser().getStreamContent();
    }

    /**
     * Close any resources allocated.
     * @throws IOException
     */
    @Override
    public void     close() throws IOException {
        // An interruption while closing the CPU reader skips closing the I/O reader. The
        // interruption is printed to standard error and not rethrown.
        try {
            if (_cpuSignalsCrawler != null)
                _cpuSignalsCrawler.close();
            if (_ioThroughputCrawler != null)
                _ioThroughputCrawler.close();
        } catch (InterruptedException e) {
            e.printStackTrace(System.err);
        }
    }
    
}
