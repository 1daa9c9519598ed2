/*
 * Stand-in for the logging library's file log: own code, written from its callers.
 */
package com.sap.tc.logging;

import com.sap.tc.logging.interfaces.IFileLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A log that writes to a file, or with "%g" in its pattern to a set of cnt numbered files of at
 * most limit bytes each. A file starts with one header line "#LOGHEADER <formatter type>".
 * Moving on to the next file of the set fires a ReleaseLogEvent.
 */
public class FileLog extends Log implements IFileLog {
    private static final String SET_INDEX = "%g";
    private static final String EOL = System.getProperty("line.separator");

    private final String pattern;
    private final int limit;
    private final int cnt;
    private String encoding;
    private int logTypeAccessibility;
    private boolean autoFlush = true;
    private int status;
    private int loggedCount;
    /** The current file of the set; -1 until chosen. */
    private int index = -1;
    private OutputStream out;
    private long size;
    private boolean hasRecords;

    /**
     * Makes a file log of the text (trace) format.
     */
    public FileLog(String pattern) {
        this(pattern, 0, 1, new TraceFormatter());
    }

    /**
     * Makes a file log with a formatter.
     */
    public FileLog(String pattern, Formatter formatter) {
        this(pattern, 0, 1, formatter);
    }

    /**
     * Makes a file log; with limit > 0 its files hold at most limit bytes, and "%g" in the pattern
     * numbers a set of cnt files.
     */
    public FileLog(String pattern, int limit, int cnt, Formatter formatter) {
        this.pattern = pattern;
        this.limit = limit;
        this.cnt = cnt < 1 ? 1 : cnt;
        setFormatter(formatter);
    }

    /** Returns the pattern as given. */
    public String getPattern() {
        return pattern;
    }

    /** Returns the current file's path. */
    public synchronized String getPath() {
        return file(currentIndex()).getPath();
    }

    /** Returns the current file's path. */
    public String getFileName() {
        return getPath();
    }

    /** Returns the pattern. */
    public String getLogId() {
        return pattern;
    }

    /** Returns a description of the log. */
    public String getDescription() {
        return getName() != null ? getName() : "File log " + pattern;
    }

    /** Returns true: files are appended to. */
    public boolean isAppend() {
        return true;
    }

    /** Returns the current file's length. */
    public long getFileLength() {
        return new File(getPath()).length();
    }

    /** Returns the size limit of a file (0: none). */
    public int getLimit() {
        return limit;
    }

    /** Returns the number of files of the set. */
    public int getCnt() {
        return cnt;
    }

    /** Returns the folder of the current file. */
    public String getParent() {
        return new File(getPath()).getAbsoluteFile().getParent();
    }

    /** Returns the encoding, null for the platform's. */
    public String getEncoding() {
        return encoding;
    }

    /** Sets the encoding of what is written next. */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** Returns the accessibility value. */
    public int getLogTypeAccessibility() {
        return logTypeAccessibility;
    }

    /** Sets the accessibility value. */
    public void setLogTypeAccessibility(int value) {
        logTypeAccessibility = value;
    }

    /** Returns the number of records written by this object. */
    public synchronized int getLoggedCount() {
        return loggedCount;
    }

    /** Returns true when every record is flushed at once. */
    public boolean isAutoFlush() {
        return autoFlush;
    }

    /** Sets whether every record is flushed at once. */
    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    /** Returns 0, or -1 after a failed write. */
    public int status() {
        return status;
    }

    /** Returns the version of the list format. */
    public String getVerInUse() {
        return "2.0";
    }

    /** Opens the current file (writing does it on demand). */
    public synchronized void open() {
        try {
            openFile();
        } catch (IOException e) {
            fail(e);
        }
    }

    /** Returns true while the file is open. */
    public synchronized boolean isOpened() {
        return out != null;
    }

    /** Returns true while the file is not open. */
    public boolean isClosed() {
        return !isOpened();
    }

    /** Flushes the file. */
    public synchronized void flush() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    /** Closes the file; the next record opens it again. */
    public synchronized void close() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            fail(e);
        }
        out = null;
    }

    /**
     * Writes a line to the current file, first moving on to the next file when the line would
     * pass the limit.
     */
    protected void writeLine(String line) {
        boolean moved = false;
        synchronized (this) {
            try {
                byte[] bytes = (line + EOL).getBytes(charset());
                openFile();
                if (limit > 0 && hasRecords && size + bytes.length > limit) {
                    out.close();
                    index = (index + 1) % cnt;
                    out = start(file(index), false);
                    moved = true;
                }
                out.write(bytes);
                size += bytes.length;
                hasRecords = true;
                loggedCount++;
                if (autoFlush) {
                    out.flush();
                }
            } catch (IOException e) {
                fail(e);
            }
        }
        if (moved) {
            EventDispatcherFactory.getEventDispatcher().fire(new ReleaseLogEvent(this));
        }
    }

    private void openFile() throws IOException {
        if (out == null) {
            out = start(file(currentIndex()), true);
        }
    }

    /** Opens a file; a new or empty one gets the header line. */
    private OutputStream start(File f, boolean append) throws IOException {
        if (f.getAbsoluteFile().getParentFile() != null) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        size = append ? f.length() : 0;
        OutputStream os = new BufferedOutputStream(new FileOutputStream(f, append));
        hasRecords = size > 0;
        if (size == 0) {
            byte[] header = ("#LOGHEADER " + formatterInUse().getFormatterType() + EOL).getBytes(charset());
            os.write(header);
            os.flush();
            size = header.length;
        }
        return os;
    }

    /** The current index; at first the newest file of the set (0 if none). */
    private int currentIndex() {
        if (index < 0) {
            index = 0;
            if (pattern.indexOf(SET_INDEX) >= 0) {
                for (int i = 1; i < cnt; i++) {
                    if (file(i).exists() && file(i).lastModified() >= file(index).lastModified()) {
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    private File file(int i) {
        return new File(pattern.replace(SET_INDEX, String.valueOf(i)));
    }

    private String charset() {
        return encoding != null ? encoding : System.getProperty("file.encoding");
    }

    private void fail(IOException e) {
        status = -1;
        System.err.println("File log " + pattern + ": " + e);
    }

    /** File logs are equal by pattern. */
    public boolean equals(Object o) {
        return o instanceof FileLog && ((FileLog) o).pattern.equals(pattern);
    }

    /** Hash of the pattern. */
    public int hashCode() {
        return pattern.hashCode();
    }
}
