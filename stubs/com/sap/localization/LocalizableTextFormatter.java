/*
 * Stand-in for the localization library's text formatter: a java.text.MessageFormat of a bundle
 * text read through a ResourceAccessor.
 */
package com.sap.localization;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the texts of resource bundles.
 */
public class LocalizableTextFormatter {

    /**
     * Formats the text of a key with MessageFormat.
     *
     * @param accessor the bundle
     * @param key the key of the text
     * @param args the values of {0}, {1}, ...; may be null
     * @param locale the locale of the text and of the formats
     * @param timeZone the time zone of date and time values
     * @throws LocalizationException when the bundle has no text for the key
     */
    public static String formatString(ResourceAccessor accessor, String key, Object[] args, Locale locale,
            TimeZone timeZone) throws LocalizationException {
        String text = accessor.getMessageText(locale, key);
        if (text == null) {
            throw new LocalizationException("No text for key " + key);
        }
        MessageFormat format = new MessageFormat(text, locale);
        Format[] formats = format.getFormats();
        for (int i = 0; i < formats.length; i++) {
            if (formats[i] instanceof DateFormat) {
                ((DateFormat) formats[i]).setTimeZone(timeZone);
            }
        }
        return format.format(args, new StringBuffer(), new FieldPosition(0)).toString();
    }
}
