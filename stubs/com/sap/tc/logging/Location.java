/*
 * Stand-in for the logging library's trace location: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * A trace location, named like a class; the dots of the name make the hierarchy.
 */
public class Location extends LogController {
    private static final Map LOCATIONS = new HashMap();
    private static final Location ROOT = new Location("", null);

    private Location(String name, LogController parent) {
        super(name, parent);
    }

    /**
     * Returns the location of a name, made with its parents on first use; "" or null is the root.
     */
    public static Location getLocation(String name) {
        if (name == null || name.length() == 0) {
            return ROOT;
        }
        synchronized (LOCATIONS) {
            Location loc = (Location) LOCATIONS.get(name);
            if (loc == null) {
                int dot = name.lastIndexOf('.');
                loc = new Location(name, dot > 0 ? getLocation(name.substring(0, dot)) : ROOT);
                LOCATIONS.put(name, loc);
            }
            return loc;
        }
    }

    /** Returns the location of a class's name. */
    public static Location getLocation(Class clazz) {
        return getLocation(clazz.getName());
    }

    /** Traces a debug message. */
    public void debugT(String msg) {
        trace(Severity.DEBUG, null, msg, null);
    }

    /** Traces an info message. */
    public void infoT(String msg) {
        trace(Severity.INFO, null, msg, null);
    }

    /** Traces a warning. */
    public void warningT(String msg) {
        trace(Severity.WARNING, null, msg, null);
    }

    /** Traces a warning of a sublocation. */
    public void warningT(String subloc, String msg) {
        trace(Severity.WARNING, subloc, msg, null);
    }

    /** Traces an error. */
    public void errorT(String msg) {
        trace(Severity.ERROR, null, msg, null);
    }

    /** Traces a caught throwable as a warning. */
    public void catching(Throwable t) {
        trace(Severity.WARNING, null, "Caught", t);
    }

    /** Traces a throwable caught in a sublocation as a warning. */
    public void catching(String subloc, Throwable t) {
        trace(Severity.WARNING, subloc, "Caught", t);
    }

    /** Traces a message with a throwable's stack trace. */
    public void traceThrowableT(int severity, String msg, Throwable t) {
        trace(severity, null, msg, t);
    }

    /** Traces a message of a sublocation with a throwable's stack trace. */
    public void traceThrowableT(int severity, String subloc, String msg, Throwable t) {
        trace(severity, subloc, msg, t);
    }

    private void trace(int severity, String subloc, String msg, Throwable t) {
        log(severity, getName(), subloc == null ? getName() : subloc, null, msg, t);
    }
}
