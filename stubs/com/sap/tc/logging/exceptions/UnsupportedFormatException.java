/*
 * Stand-in for the logging library's unsupported format exception: own code, written from its
 * callers.
 */
package com.sap.tc.logging.exceptions;

/**
 * A log's format can't be read.
 */
public class UnsupportedFormatException extends Exception {
    /**
     * Makes the exception with a message.
     */
    public UnsupportedFormatException(String message) {
        super(message);
    }
}
