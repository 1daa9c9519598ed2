/*
 * Stand-in for the logging library's file set interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

import java.io.File;

/**
 * The files of a log's pattern.
 */
public interface IFileSetLog {
    /** Returns the most recently written file. */
    File getFileLatest();
}
