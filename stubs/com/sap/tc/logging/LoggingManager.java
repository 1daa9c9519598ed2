/*
 * Stand-in for the logging library's manager: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Knows the logs attached to any controller.
 */
public class LoggingManager {
    private static final LoggingManager INSTANCE = new LoggingManager();

    /** The attached logs; guarded by LogController.LOCK. */
    final List logs = new ArrayList();

    private LoggingManager() {
    }

    /** Returns the one manager. */
    public static LoggingManager getLoggingManager() {
        return INSTANCE;
    }

    /** Returns the logs attached to any controller (a new collection). */
    public Collection getAllLogs() {
        synchronized (LogController.LOCK) {
            return new ArrayList(logs);
        }
    }
}
