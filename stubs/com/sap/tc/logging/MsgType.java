/*
 * Stand-in for the logging library's message types: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * The types of a record's message.
 */
public class MsgType {
    /** A plain text message. */
    public static final int PLAIN = 0;
    /** A message of a Java resource bundle. */
    public static final int JAVA = 1;

    /**
     * Returns the type of a name (case ignored); PLAIN for an unknown name.
     */
    public static int parse(String name) {
        return "Java".equalsIgnoreCase(name) ? JAVA : PLAIN;
    }

    /**
     * Returns the name of a type.
     */
    public static String toString(int type) {
        return type == JAVA ? "Java" : "Plain";
    }
}
