package com.ixnolor.bam.logcontroller;

import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.Location;
import com.ixnolor.bam.util.LogViewerResourceAccessor;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A log query session is closed or unknown.
 */
public class InvalidLogQuerySessionException extends Exception {

    /**
     * @param location where the fault was found
     * @param key the key of the message in the resource bundle
     * @param args the values of the message's placeholders
     */
    public InvalidLogQuerySessionException(Location location, String key, Object[] args) {
        super(getText(key, args));
    }

    private static String getText(String key, Object[] args) {
        try {
            return LocalizableTextFormatter.formatString(LogViewerResourceAccessor.getInstance(), key, args,
                    Locale.getDefault(), TimeZone.getDefault());
        } catch (LocalizationException e) {
            return key;
        }
    }
}
