/*
 * Stand-in for the logging library's readable log: own code, written from its callers.
 */
package com.sap.tc.logging.reader;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.XMLFormatter;
import com.sap.tc.logging.exceptions.UnsupportedFormatException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadableLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of a FileLog's files (all files of a "%g" set, oldest first), parsed with the
 * formatter that the header line names, else with the FileLog's own. It keeps the start and end
 * position of the last page read; the files are read anew on each call.
 */
public class ReadableLog implements IReadableLog {
    private static final String HEADER = "#LOGHEADER";

    private final FileLog log;
    private Formatter formatter;
    private int start;
    private int end;

    /**
     * Makes the reader of a file log.
     */
    public ReadableLog(FileLog log) {
        this.log = log;
    }

    /** Returns a reader of a file log. */
    public static IReadableLog createReadableLog(FileLog log) {
        return new ReadableLog(log);
    }

    /** Returns the header line of the log's first file, "" if it has none. */
    public String getHeader() {
        File[] files = FileReadLog.files(log.getPattern(), log.getCnt());
        if (files.length == 0) {
            return "";
        }
        try {
            BufferedReader in = reader(files[0]);
            try {
                String line = in.readLine();
                return line != null && line.startsWith(HEADER) ? line : "";
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** Returns the formatter set, else the one the header names, else the FileLog's own. */
    public Formatter getFormatter() {
        if (formatter != null) {
            return formatter;
        }
        String header = getHeader();
        FormatterType type = FormatterType.fromString(header.substring(Math.min(header.length(), HEADER.length())).trim());
        if (FormatterType.LISTFORMAT.equals(type)) {
            return new ListFormatter();
        } else if (FormatterType.TRACEFORMAT.equals(type)) {
            return new TraceFormatter();
        } else if (FormatterType.XMLFORMAT.equals(type)) {
            return new XMLFormatter();
        }
        return log.getFormatter();
    }

    /** Sets the formatter that parses the lines. */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** Nothing to close: each read opens and closes the files. */
    public void close() {
    }

    /** Returns the FileLog's name. */
    public String getName() {
        return log.getName();
    }

    /** Returns the FileLog's description. */
    public String getDescription() {
        return log.getDescription();
    }

    /** Returns the FileLog's pattern as given. */
    public String getPattern() {
        return log.getPattern();
    }

    /** Returns the FileLog's current file name. */
    public String getFileName() {
        return log.getFileName();
    }

    /** Returns the FileLog's current path. */
    public String getPath() {
        return log.getPath();
    }

    /** Returns the FileLog's limit. */
    public int getLimit() {
        return log.getLimit();
    }

    /** Returns the FileLog's count of files. */
    public int getCnt() {
        return log.getCnt();
    }

    /** Reads the first count records. */
    public synchronized ILoggingResultSet readOldestMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {
        check(count);
        return page(records(), 0, count);
    }

    /** Reads the count records after the end of the last page. */
    public synchronized ILoggingResultSet readNextMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {
        check(count);
        return page(records(), end, end + count);
    }

    /** Reads the last count records. */
    public synchronized ILoggingResultSet readLatestMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {
        check(count);
        List all = records();
        return page(all, all.size() - count, all.size());
    }

    /** Reads the count records before the start of the last page. */
    public synchronized ILoggingResultSet readPrevMsgRecords(int count)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {
        check(count);
        return page(records(), start - count, start);
    }

    private static void check(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("Number of records must be positive: " + count);
        }
    }

    /** The records from..to (clipped); a page that is not empty becomes the last page. */
    private ILoggingResultSet page(List all, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, all.size());
        Result result = new Result();
        if (from < to) {
            result.records.addAll(all.subList(from, to));
            start = from;
            end = to;
        }
        return result;
    }

    /** All records of all files, in file order; lines that don't parse are skipped. */
    private List records() throws UnsupportedFormatException, IOException {
        Formatter f = getFormatter();
        if (f == null || !f.isParsable()) {
            throw new UnsupportedFormatException("No parsable format for " + log.getPattern());
        }
        List records = new ArrayList();
        File[] files = FileReadLog.files(log.getPattern(), log.getCnt());
        for (int i = 0; i < files.length; i++) {
            BufferedReader in;
            try {
                in = reader(files[i]);
            } catch (FileNotFoundException e) {
                continue; // gone since it was listed
            }
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.length() > 0 && !line.startsWith(HEADER)) {
                        try {
                            records.add(f.parseMsg(line));
                        } catch (ParseException e) {
                            // not a record of this format
                        }
                    }
                }
            } finally {
                in.close();
            }
        }
        return records;
    }

    private BufferedReader reader(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        String enc = log.getEncoding();
        return new BufferedReader(enc == null ? new InputStreamReader(in) : new InputStreamReader(in, enc));
    }

    /** One page of records. */
    private static class Result implements ILoggingResultSet {
        private final List records = new ArrayList();

        public int size() {
            return records.size();
        }

        public LogRecord get(int index) {
            return (LogRecord) records.get(index);
        }

        public int getStatus() {
            return 0;
        }

        public Exception getException() {
            return null;
        }
    }
}
