package com.ixnolor.bam.logcontroller;

import java.io.Serializable;

/**
 * The description of one reader, from the reader settings; equal by reader ID.
 */
public class MetaDataOfReader implements Serializable {

    private String readerID;
    private String readerDescription;
    private String readerClassName;

    /**
     * Reads the reader's class name and description from the reader settings.
     *
     * @param readerID the reader ID
     */
    public MetaDataOfReader(String readerID) {
        ReaderSettings settings = ReaderSettings.getReaderSettings();
        this.readerID = readerID;
        readerDescription = settings.getReaderProperty(readerID, "description");
        readerClassName = settings.getReaderProperty(readerID, "class");
    }

    /**
     * @return the reader ID
     */
    public String getReaderID() {
        return readerID;
    }

    /**
     * @return the reader's description, or null
     */
    public String getReaderDescription() {
        return readerDescription;
    }

    /**
     * @return the name of the reader's class, or null
     */
    public String getReaderClassName() {
        return readerClassName;
    }

    /**
     * @return whether the object describes the same reader
     */
    public boolean equals(Object obj) {
        return (obj instanceof MetaDataOfReader) && readerID.equals(((MetaDataOfReader) obj).readerID);
    }

    /**
     * @return the hash code of the reader ID
     */
    public int hashCode() {
        return readerID.hashCode();
    }
}
