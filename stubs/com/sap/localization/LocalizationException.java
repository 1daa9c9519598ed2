/*
 * Stand-in for the localization library's checked exception: a text could not be found or made.
 */
package com.sap.localization;

/**
 * A text could not be found or formatted.
 */
public class LocalizationException extends Exception {

    /**
     * Makes the exception with a message.
     */
    public LocalizationException(String message) {
        super(message);
    }
}
