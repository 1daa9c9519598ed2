/*
 * Stand-in for a type of the SAPControl web service client: one log file that ListLogFiles
 * returns.
 */
package com.sap.tc.logviewer.wsproxy.types;

/**
 * A log file served by the web service: its name relative to the instance folder and its format.
 */
public class LogFile {

    private final String filename;
    private final String format;

    /**
     * @param filename the name relative to the instance folder, with '/' between the parts
     * @param format "J2EE Fileset" for list-format files, "Text" for others
     */
    public LogFile(String filename, String format) {
        this.filename = filename;
        this.format = format;
    }

    /**
     * @return whether a file name is set
     */
    public boolean hasFilename() {
        return filename != null;
    }

    /**
     * @return the name relative to the instance folder
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @return the format of the file
     */
    public String getFormat() {
        return format;
    }
}
