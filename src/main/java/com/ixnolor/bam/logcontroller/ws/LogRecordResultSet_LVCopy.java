package com.ixnolor.bam.logcontroller.ws;

import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.interfaces.ILoggingResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one read of SAPControlWebSvcReadLogFile, in the order they were added, with the
 * read's status (0 ok, -1 failed) and its exception.
 */
public class LogRecordResultSet_LVCopy implements ILoggingResultSet {

    private final List records = new ArrayList();
    private int status = 0;
    private Exception exception = null;

    /**
     * Adds a record at the end.
     */
    public void add(LogRecord record) {
        records.add(record);
    }

    /**
     * @return the number of records
     */
    public int size() {
        return records.size();
    }

    /**
     * @return the record at the index (0 is the first added)
     */
    public LogRecord get(int index) {
        return (LogRecord) records.get(index);
    }

    /**
     * @return 0 when the read succeeded, -1 when it failed
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status 0 when the read succeeded, -1 when it failed
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the exception of a failed read, or null
     */
    public Exception getException() {
        return exception;
    }

    /**
     * @param exception the exception of a failed read
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }
}
