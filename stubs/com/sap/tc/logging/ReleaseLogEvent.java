/*
 * Stand-in for the logging library's release event: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Fired through the EventDispatcher when a file log moves on to the next file of its set.
 */
public class ReleaseLogEvent {
    private final FileLog log;

    /**
     * Makes the event of a log.
     */
    public ReleaseLogEvent(FileLog log) {
        this.log = log;
    }

    /**
     * Returns the log of the event.
     */
    public FileLog getFileLog() {
        return log;
    }
}
