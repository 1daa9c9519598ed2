package com.ixnolor.bam.util;

/**
 * A log could not be read while a log query browser read its records.
 */
public class ReadLogRecordException extends Exception {

    /**
     * @param message what could not be read
     * @param cause the cause; may be null
     */
    public ReadLogRecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
