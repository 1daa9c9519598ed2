/*
 * Stand-in for the logging library's remove-log listener: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Handed the RemoveLogEvents by the EventDispatcher once added to it.
 */
public interface RemoveLogListener {
    /**
     * Handles one event.
     */
    void handleEvent(RemoveLogEvent event);
}
