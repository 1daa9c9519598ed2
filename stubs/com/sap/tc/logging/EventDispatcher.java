/*
 * Stand-in for the logging library's event dispatcher: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands new-log, release and remove-log events to the listeners of each type.
 */
public class EventDispatcher {
    private final List listeners = new ArrayList();

    EventDispatcher() {
    }

    /**
     * Keeps a listener of any of the three listener types; a NewLogListener is handed at once a
     * NewLogEvent for each log already attached.
     */
    public void addListener(Object listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (listener instanceof NewLogListener) {
            for (Iterator i = LoggingManager.getLoggingManager().getAllLogs().iterator(); i.hasNext();) {
                call(listener, new NewLogEvent((Log) i.next()));
            }
        }
    }

    /** Hands an event to the listeners of its type. */
    void fire(Object event) {
        Object[] all;
        synchronized (listeners) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            call(all[i], event);
        }
    }

    private static void call(Object listener, Object event) {
        try {
            if (event instanceof NewLogEvent && listener instanceof NewLogListener) {
                ((NewLogListener) listener).handleEvent((NewLogEvent) event);
            } else if (event instanceof ReleaseLogEvent && listener instanceof ReleaseLogListener) {
                ((ReleaseLogListener) listener).handleEvent((ReleaseLogEvent) event);
            } else if (event instanceof RemoveLogEvent && listener instanceof RemoveLogListener) {
                ((RemoveLogListener) listener).handleEvent((RemoveLogEvent) event);
            }
        } catch (RuntimeException e) {
            // a failing listener must not stop the logging that fired the event
            e.printStackTrace();
        }
    }
}
