package com.ixnolor.bam.logcontroller;

import java.io.Serializable;

/**
 * The handle of a log query session, equal by its ID.
 */
public class LogQuerySession implements Serializable {

    private long sessionID;

    /**
     * @param sessionID the ID of the session
     */
    public LogQuerySession(long sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * @return the ID of the session
     */
    public long getSessionID() {
        return sessionID;
    }

    /**
     * @return whether the object is a session with the same ID
     */
    public boolean equals(Object obj) {
        return (obj instanceof LogQuerySession) && ((LogQuerySession) obj).sessionID == sessionID;
    }

    /**
     * @return the hash code of the ID
     */
    public int hashCode() {
        return (int) (sessionID ^ (sessionID >>> 32));
    }
}
