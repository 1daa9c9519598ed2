/*
 * Stand-in for the logging library's log interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

import com.sap.tc.logging.Formatter;

/**
 * A log with a formatter and a header.
 */
public interface ILog {
    /** Returns the formatter. */
    Formatter getFormatter();

    /** Sets the formatter. */
    void setFormatter(Formatter formatter);

    /** Returns the header. */
    String getHeader();

    /** Closes the log. */
    void close();
}
