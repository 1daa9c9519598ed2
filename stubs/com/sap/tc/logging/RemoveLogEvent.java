/*
 * Stand-in for the logging library's remove-log event: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Fired through the EventDispatcher when a log is no longer attached to any controller.
 */
public class RemoveLogEvent {
    private final Log log;

    /**
     * Makes the event of a log.
     */
    public RemoveLogEvent(Log log) {
        this.log = log;
    }

    /**
     * Returns the log of the event.
     */
    public Log getRemoveLog() {
        return log;
    }
}
