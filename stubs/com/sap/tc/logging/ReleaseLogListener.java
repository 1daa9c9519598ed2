/*
 * Stand-in for the logging library's release listener: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Handed the ReleaseLogEvents by the EventDispatcher once added to it.
 */
public interface ReleaseLogListener {
    /**
     * Handles one event.
     */
    void handleEvent(ReleaseLogEvent event);
}
