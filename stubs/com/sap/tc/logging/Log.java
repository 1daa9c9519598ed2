/*
 * Stand-in for the logging library's log (destination of records): own code, written from its
 * callers. Subclasses override what they need; nothing here is final.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A destination of records: formats the records that pass its severity and filters.
 */
public class Log {
    private static final Formatter DEFAULT_FORMATTER = new TraceFormatter();

    /** The number of controllers this log is attached to; guarded by LogController.LOCK. */
    int attachments;

    private String name;
    private Formatter formatter;
    private String header = "";
    private String footer = "";
    private volatile int severity = Severity.DEBUG;
    private final Collection filters = new ArrayList();

    /**
     * Makes a log without name and formatter that writes nowhere.
     */
    public Log() {
    }

    /** Returns the name, null unless set. */
    public String getName() {
        return name;
    }

    /** Sets the name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the name, else the class of the log. */
    public String getDescription() {
        return name != null ? name : getClass().getName();
    }

    /** Returns the formatter, null if none is set. */
    public Formatter getFormatter() {
        return formatter;
    }

    /** Sets the formatter. */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** Returns the log's own header text ("" by default). */
    public String getHeader() {
        return header;
    }

    /** Sets the log's own header text. */
    protected void setHeader(String header) {
        this.header = header;
    }

    /** Returns the log's own footer text ("" by default). */
    public String getFooter() {
        return footer;
    }

    /** Sets the log's own footer text. */
    protected void setFooter(String footer) {
        this.footer = footer;
    }

    /** Returns the lowest severity the log writes (DEBUG by default: all). */
    public int getEffectiveSeverity() {
        return severity;
    }

    /** Sets the lowest severity the log writes. */
    public void setEffectiveSeverity(int severity) {
        this.severity = severity;
    }

    /** Returns true when records of this severity pass the log's severity. */
    public boolean beLogged(int severity) {
        return severity >= getEffectiveSeverity();
    }

    /** Returns the filters (a new collection). */
    public Collection getFilters() {
        synchronized (filters) {
            return new ArrayList(filters);
        }
    }

    /** Adds a filter that each written record must pass. */
    public void addFilter(Filter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    /** Removes a filter. */
    public void removeFilter(Filter filter) {
        synchronized (filters) {
            filters.remove(filter);
        }
    }

    /** Removes all filters. */
    public void removeFilters() {
        synchronized (filters) {
            filters.clear();
        }
    }

    /**
     * Writes a record that passes the severity and the filters, as one line of the formatter.
     */
    public void write(LogRecord record) {
        if (!beLogged(record.getSeverity())) {
            return;
        }
        for (Iterator i = getFilters().iterator(); i.hasNext();) {
            if (!((Filter) i.next()).beLogged(record)) {
                return;
            }
        }
        writeLine(formatterInUse().format(record));
    }

    /** The formatter that writes: the log's own, else a TraceFormatter. */
    Formatter formatterInUse() {
        Formatter f = getFormatter();
        return f != null ? f : DEFAULT_FORMATTER;
    }

    /**
     * Writes one formatted line; this log writes nowhere.
     */
    protected void writeLine(String line) {
    }

    /** Closes the log; nothing to do here. */
    public void close() {
    }

    /** Flushes the log; nothing to do here. */
    public void flush() {
    }
}
