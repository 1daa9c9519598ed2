/*
 * Stand-in for the logging library's new-log event: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Fired through the EventDispatcher when a log is first attached to a controller.
 */
public class NewLogEvent {
    private final Log log;

    /**
     * Makes the event of a log.
     */
    public NewLogEvent(Log log) {
        this.log = log;
    }

    /**
     * Returns the log of the event.
     */
    public Log getNewLog() {
        return log;
    }
}
