/*
 * Stand-in for the logging library's file log interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

/**
 * A log written to a file or a numbered set of files.
 */
public interface IFileLog {
    /** Returns the pattern as given. */
    String getPattern();

    /** Returns the current file's name. */
    String getFileName();

    /** Returns the current file's path. */
    String getPath();

    /** Returns the size limit of a file. */
    int getLimit();

    /** Returns the number of files of the set. */
    int getCnt();
}
