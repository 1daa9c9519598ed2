/*
 * Stand-in for the logging library's log controller: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of a hierarchy of locations or categories: its severity and its logs.
 */
public abstract class LogController {
    /** Guards the attachments of logs to controllers. */
    static final Object LOCK = new Object();

    private final String name;
    private final LogController parent;
    private final List children = new ArrayList();
    private final List logs = new ArrayList();
    private volatile int severity = -1;

    LogController(String name, LogController parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            synchronized (parent.children) {
                parent.children.add(this);
            }
        }
    }

    /** Returns the name. */
    public String getName() {
        return name;
    }

    /** Returns the parent, null for the root. */
    public LogController getParent() {
        return parent;
    }

    /** Returns the direct children (a new collection). */
    public Collection getChildren() {
        synchronized (children) {
            return new ArrayList(children);
        }
    }

    /** Returns the logs attached to this controller (a new collection each call). */
    public Collection getLogs() {
        synchronized (LOCK) {
            return new ArrayList(logs);
        }
    }

    /** Sets this controller's own severity. */
    public void setEffectiveSeverity(int severity) {
        this.severity = severity;
    }

    /** Returns the own severity if set, else the parent's; the root's default is INFO. */
    public int getEffectiveSeverity() {
        if (severity >= 0) {
            return severity;
        }
        return parent != null ? parent.getEffectiveSeverity() : Severity.INFO;
    }

    /** Returns true when records of this severity are logged. */
    public boolean beLogged(int severity) {
        return severity >= getEffectiveSeverity();
    }

    /** Returns true when debug records are logged. */
    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    /** Returns true when info records are logged. */
    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    /** Returns true when warnings are logged. */
    public boolean beWarning() {
        return beLogged(Severity.WARNING);
    }

    /** Returns true when errors are logged. */
    public boolean beError() {
        return beLogged(Severity.ERROR);
    }

    /** Returns true when fatal records are logged. */
    public boolean beFatal() {
        return beLogged(Severity.FATAL);
    }

    /**
     * Attaches a log; a log attached to no controller before fires a NewLogEvent.
     */
    public void addLog(Log log) {
        synchronized (LOCK) {
            if (indexOf(logs, log) >= 0) {
                return;
            }
            logs.add(log);
            if (log.attachments++ > 0) {
                return;
            }
            LoggingManager.getLoggingManager().logs.add(log);
        }
        EventDispatcherFactory.getEventDispatcher().fire(new NewLogEvent(log));
    }

    /**
     * Detaches a log; a log then attached to no controller fires a RemoveLogEvent.
     */
    public void removeLog(Log log) {
        synchronized (LOCK) {
            int i = indexOf(logs, log);
            if (i < 0) {
                return;
            }
            logs.remove(i);
            if (--log.attachments > 0) {
                return;
            }
            List all = LoggingManager.getLoggingManager().logs;
            all.remove(indexOf(all, log));
        }
        EventDispatcherFactory.getEventDispatcher().fire(new RemoveLogEvent(log));
    }

    /** Index of the very object in the list, -1 if missing. */
    static int indexOf(List list, Object o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes a record to the logs of this controller and of its parents, each log once, when
     * the severity is on.
     */
    void log(int severity, String location, String source, String category, String msg, Throwable t) {
        if (!beLogged(severity)) {
            return;
        }
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            msg = msg + " " + sw;
        }
        LogRecord rec = new LogRecord(severity, new Date(), location, source, category, msg);
        Map seen = new IdentityHashMap();
        for (LogController c = this; c != null; c = c.parent) {
            for (Iterator i = c.getLogs().iterator(); i.hasNext();) {
                Log log = (Log) i.next();
                if (seen.put(log, log) == null) {
                    log.write(rec);
                }
            }
        }
    }
}
