/*
 * Stand-in for the logging library's object info interface: own code, written from its callers.
 */
package com.sap.tc.logging.interfaces;

/**
 * Something with a name and a description.
 */
public interface IObjectInfo {
    /** Returns the name. */
    String getName();

    /** Returns the description. */
    String getDescription();
}
