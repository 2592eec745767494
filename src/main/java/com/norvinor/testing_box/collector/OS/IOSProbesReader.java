/*
 * An event source that starts feeding a given listener and later closes, possibly interrupted
 * while waiting.
 */
package com.norvinor.testing_box.collector.OS;

import com.norvinor.testing_box.crawlers.os.interfaces.IOSStreamReadingEventListener;

public interface IOSProbesReader {

    void    start(IOSStreamReadingEventListener parser);
    void    close() throws InterruptedException;
    
}
