/*
 * Stand-in for the logging library's event dispatcher factory: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * Hands out the one EventDispatcher.
 */
public class EventDispatcherFactory {
    private static final EventDispatcher DISPATCHER = new EventDispatcher();

    /** Returns the one EventDispatcher. */
    public static EventDispatcher getEventDispatcher() {
        return DISPATCHER;
    }
}
