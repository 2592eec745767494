/*
 * Accepts probe events one at a time, with a separate flush call.
 */
package com.norvinor.testing_box.collector;

public interface IAsynchronousDataCollecting {

    void saveEvent(IProbe event);
    void flush();
}
