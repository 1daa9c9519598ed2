package com.ixnolor.bam.application;

import java.io.Serializable;

/**
 * Names a log for a query session: the log's pattern (as its MBean shows it) and the reader ID.
 */
public class LogDescriptor implements Serializable {

    private String pattern;
    private String readerID;

    /**
     * Creates a descriptor.
     *
     * @param pattern the log's pattern
     * @param readerID the ID of the reader to read it with
     */
    public LogDescriptor(String pattern, String readerID) {
        this.pattern = pattern;
        this.readerID = readerID;
    }

    /** @return the log's pattern */
    public String getPattern() {
        return pattern;
    }

    /** @return the ID of the reader */
    public String getReaderID() {
        return readerID;
    }
}
