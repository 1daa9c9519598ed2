/*
 * Stand-in for the logging library's message accessor: own code, written from its callers
 * (only named as a parameter type).
 */
package com.sap.tc.logging.messagedepot;

/**
 * Gives the texts of coded messages.
 */
public interface MessageAccessor {
}
