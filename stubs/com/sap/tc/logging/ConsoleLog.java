/*
 * Stand-in for the logging library's console log: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * A log that writes its lines to System.out.
 */
public class ConsoleLog extends Log {
    /**
     * Makes a console log with a TraceFormatter.
     */
    public ConsoleLog() {
        this(new TraceFormatter());
    }

    /**
     * Makes a console log with a formatter.
     */
    public ConsoleLog(Formatter formatter) {
        setFormatter(formatter);
    }

    /** Prints the line. */
    protected void writeLine(String line) {
        System.out.println(line);
    }
}
