package com.ixnolor.bam.logcontroller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The readers of the reader settings with their record definitions, and the readers that the
 * configured log handlers offer.
 */
public class MetaDataOfReaders implements Serializable {

    private Map logRecordDefinitions = new HashMap();

    private Set availableReaders;

    /**
     * Adds a reader.
     *
     * @param readerID the reader ID
     * @param logRecordDefinition the reader's record definition
     */
    public void add(String readerID, LogRecordDefinition logRecordDefinition) {
        logRecordDefinitions.put(readerID, logRecordDefinition);
    }

    /**
     * @return the IDs of the added readers (Strings)
     */
    public Set getReaderIDs() {
        return new HashSet(logRecordDefinitions.keySet());
    }

    /**
     * @param readerID a reader ID
     * @return the reader's record definition, or null
     */
    public LogRecordDefinition getLogRecordDefinition(String readerID) {
        return (LogRecordDefinition) logRecordDefinitions.get(readerID);
    }

    /**
     * @param availableReaders the MetaDataOfReader objects of the configured log handlers
     */
    public void setAvailableReaders(Set availableReaders) {
        this.availableReaders = availableReaders;
    }

    /**
     * @return the MetaDataOfReader objects of the configured log handlers, or null
     */
    public Set getAvailableReaders() {
        return availableReaders;
    }
}
