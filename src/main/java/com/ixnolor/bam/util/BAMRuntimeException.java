package com.ixnolor.bam.util;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.Location;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Unchecked exception of the log viewer. Its message is the resource bundle's text when the given
 * string is a key of the bundle, else the string itself.
 */
public class BAMRuntimeException extends RuntimeException {

    /**
     * @param location where the exception was raised
     * @param cause the cause
     */
    public BAMRuntimeException(Location location, Throwable cause) {
        super(cause);
    }

    /**
     * @param location where the exception was raised
     * @param keyOrMessage a key of the resource bundle or a plain message
     * @param cause the cause
     */
    public BAMRuntimeException(Location location, String keyOrMessage, Throwable cause) {
        super(getText(keyOrMessage), cause);
    }

    private static String getText(String keyOrMessage) {
        try {
            return LocalizableTextFormatter.formatString(LogViewerResourceAccessor.getInstance(), keyOrMessage, null,
                    Locale.getDefault(), TimeZone.getDefault());
        } catch (LocalizationException e) {
            return keyOrMessage;
        }
    }
}
