package com.ixnolor.bam.logcontroller;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a log query: its log records in time order.
 */
public class LogQueryResultset implements Serializable {

    private List records;

    /**
     * @param records the LogRecords of the page, in time order
     */
    public LogQueryResultset(List records) {
        this.records = records;
    }

    /**
     * @return the LogRecords of the page, in time order
     */
    public List getRecords() {
        return records;
    }

    /**
     * @return the number of records
     */
    public int size() {
        return records.size();
    }
}
