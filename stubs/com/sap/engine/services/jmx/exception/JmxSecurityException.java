/*
 * Stand-in for the engine's JMX security exception: an unchecked SecurityException.
 */
package com.sap.engine.services.jmx.exception;

/**
 * Thrown when a JMX operation is not permitted.
 */
public class JmxSecurityException extends SecurityException {

    /**
     * Makes the exception without a message.
     */
    public JmxSecurityException() {
        super();
    }

    /**
     * Makes the exception with a message.
     */
    public JmxSecurityException(String message) {
        super(message);
    }
}
