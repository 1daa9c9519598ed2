package com.ixnolor.bam.util;

/**
 * The j2eeType values of the log MBeans.
 */
public class LogTypeEnumeration {

    /**
     * A current log.
     */
    public static final LogTypeEnumeration LVLOG_TYPE = new LogTypeEnumeration("LogViewerLog");

    /**
     * An archived log.
     */
    public static final LogTypeEnumeration ARCHIVE_TYPE = new LogTypeEnumeration("LogViewerArchiveLog");

    /**
     * A list format log; registered under the same type as LVLOG_TYPE.
     */
    public static final LogTypeEnumeration SAPJLOG = new LogTypeEnumeration("LogViewerLog");

    private String mType;

    private LogTypeEnumeration(String type) {
        mType = type;
    }

    /**
     * @return the j2eeType value
     */
    public String toString() {
        return mType;
    }
}
