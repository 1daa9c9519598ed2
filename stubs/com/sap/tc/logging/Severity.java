/*
 * Stand-in for the logging library's severity levels: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * The severity levels of records, controllers and logs, lowest first.
 */
public class Severity {
    /** Debug level. */
    public static final int DEBUG = 100;
    /** Info level. */
    public static final int INFO = 300;
    /** Warning level. */
    public static final int WARNING = 400;
    /** Error level. */
    public static final int ERROR = 500;
    /** Fatal level. */
    public static final int FATAL = 600;
    /** Nothing is logged. */
    public static final int NONE = 701;

    private static final int[] VALUES = {DEBUG, INFO, WARNING, ERROR, FATAL, NONE};
    private static final String[] NAMES = {"Debug", "Info", "Warning", "Error", "Fatal", "None"};

    /**
     * Returns the level of a name (case ignored); NONE for an unknown name.
     */
    public static int parse(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return VALUES[i];
            }
        }
        return NONE;
    }

    /**
     * Returns the name of a level, or the number for a value that is no level.
     */
    public static String toString(int severity) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == severity) {
                return NAMES[i];
            }
        }
        return String.valueOf(severity);
    }
}
