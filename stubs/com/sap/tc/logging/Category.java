/*
 * Stand-in for the logging library's log category: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * A log category, named like a path ("/a/b"); the slashes of the name make the hierarchy.
 */
public class Category extends LogController {
    private static final Map CATEGORIES = new HashMap();
    private static final Category ROOT = new Category("/", null);

    private Category(String name, LogController parent) {
        super(name, parent);
    }

    /**
     * Returns the category of a name, made with its parents on first use; "/" is the root.
     */
    public static Category getCategory(String name) {
        while (name != null && name.length() > 1 && name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        if (name == null || name.length() == 0 || name.equals("/")) {
            return ROOT;
        }
        synchronized (CATEGORIES) {
            Category cat = (Category) CATEGORIES.get(name);
            if (cat == null) {
                int slash = name.lastIndexOf('/');
                cat = new Category(name, slash > 0 ? getCategory(name.substring(0, slash)) : ROOT);
                CATEGORIES.put(name, cat);
            }
            return cat;
        }
    }

    /** Logs a debug message written at a location. */
    public void debugT(Location loc, String msg) {
        log(Severity.DEBUG, loc.getName(), loc.getName(), getName(), msg, null);
    }

    /** Logs an info message written at a location. */
    public void infoT(Location loc, String msg) {
        log(Severity.INFO, loc.getName(), loc.getName(), getName(), msg, null);
    }

    /** Logs a warning written at a location. */
    public void warningT(Location loc, String msg) {
        log(Severity.WARNING, loc.getName(), loc.getName(), getName(), msg, null);
    }

    /** Logs an error written at a location. */
    public void errorT(Location loc, String msg) {
        log(Severity.ERROR, loc.getName(), loc.getName(), getName(), msg, null);
    }
}
