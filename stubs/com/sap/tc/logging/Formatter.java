/*
 * Stand-in for the logging library's formatter: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Turns a record into one line, and (if parsable) such a line back into a record.
 */
public abstract class Formatter {
    /** The time pattern of the text and list formats. */
    static final String TIME_PATTERN = "yyyy MM dd HH:mm:ss:SSS";

    /** Returns the type of this formatter. */
    public abstract FormatterType getFormatterType();

    /** Returns true when parseMsg reads this formatter's lines back. */
    public boolean isParsable() {
        return true;
    }

    /** Returns the formatter's header text of a log: "". */
    public String getHeader(Log log) {
        return "";
    }

    /** Returns the formatter's footer text of a log: "". */
    public String getFooter(Log log) {
        return "";
    }

    /** Returns the record as one line without line break. */
    public abstract String format(LogRecord record);

    /**
     * Reads a line of this formatter back; this formatter can't.
     */
    public LogRecord parseMsg(String line) throws ParseException {
        throw new ParseException(getFormatterType() + " lines can't be read back", 0);
    }

    /** A new date format of the time pattern (the formats are not thread-safe). */
    static SimpleDateFormat dateFormat() {
        SimpleDateFormat df = new SimpleDateFormat(TIME_PATTERN);
        df.setLenient(false);
        return df;
    }

    /** The text with tabs and line breaks turned into spaces; "" for null. */
    static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }
}
