/*
 * Stand-in for the logging library's new-log listener: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Handed the NewLogEvents by the EventDispatcher once added to it.
 */
public interface NewLogListener {
    /**
     * Handles one event.
     */
    void handleEvent(NewLogEvent event);
}
