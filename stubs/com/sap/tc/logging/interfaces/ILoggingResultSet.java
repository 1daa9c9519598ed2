/*
 * Stand-in for the logging library's result set interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

import com.sap.tc.logging.LogRecord;

/**
 * One page of records read from a log.
 */
public interface ILoggingResultSet {
    /** Returns the number of records. */
    int size();

    /** Returns a record. */
    LogRecord get(int index);

    /** Returns 0 when the read went well, -1 when it failed. */
    int getStatus();

    /** Returns the failure of the read, or null. */
    Exception getException();
}
