/*
 * Stand-in for the logging library's record filter: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Decides whether a log writes a record.
 */
public interface Filter {
    /**
     * Returns true when the record is to be written.
     */
    boolean beLogged(LogRecord record);
}
