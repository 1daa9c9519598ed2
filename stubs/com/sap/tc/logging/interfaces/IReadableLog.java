/*
 * Stand-in for the logging library's readable log interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

import com.sap.tc.logging.exceptions.UnsupportedFormatException;

import java.io.IOException;

/**
 * A file log whose records are read page by page: oldest and next forward, latest and previous
 * backward; each page in file order.
 */
public interface IReadableLog extends ILog, IFileLog, IObjectInfo {
    /** Reads the first records. */
    ILoggingResultSet readOldestMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException;

    /** Reads the records after the last page read. */
    ILoggingResultSet readNextMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException;

    /** Reads the last records. */
    ILoggingResultSet readLatestMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException;

    /** Reads the records before the last page read. */
    ILoggingResultSet readPrevMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException;
}
