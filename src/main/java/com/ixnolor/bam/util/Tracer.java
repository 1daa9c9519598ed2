package com.ixnolor.bam.util;

import com.sap.tc.logging.LogController;

/**
 * Writes trace messages of one class at the class's location.
 */
public class Tracer extends Loggable {

    /**
     * @param aClass the class whose name is the location of the messages
     */
    public Tracer(Class aClass) {
        super(aClass.getName());
    }

    /**
     * @return the location of the traced class
     */
    public LogController getLogController() {
        return mLocation;
    }

    /**
     * Traces an info message.
     */
    public void traceInfo(String msg) {
        mLocation.infoT(msg);
    }

    /**
     * Traces a debug message.
     */
    public void traceDebug(String msg) {
        mLocation.debugT(msg);
    }

    /**
     * Traces an error.
     */
    public void logOrTraceError(String msg) {
        mLocation.errorT(msg);
    }
}
