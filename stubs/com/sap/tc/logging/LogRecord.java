/*
 * Stand-in for the logging library's log record: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * One record of a log: what the formatters write and read back.
 */
public class LogRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    String id;
    Date time;
    String location;
    int severity;
    String threadName;
    String[] relatives;
    String group;
    int groupLevel;
    int groupIndent;
    String sourceName;
    int msgType;
    String msgCode;
    String resourceBundle;
    String msgClear;
    Object[] args;
    String correlationId;
    String application;
    String user;
    String session;
    String transaction;
    String dsrComponent;
    String dsrUser;
    boolean lvRecord;
    int dsrCounter = -1;
    String dsrRootContextID = "";
    String dsrConnection = "";

    /**
     * Makes a record of all its fields.
     */
    protected LogRecord(String id, Date time, String location, int severity, String threadName,
            String[] relatives, String group, int groupLevel, int groupIndent, String sourceName,
            int msgType, String msgCode, String resourceBundle, String msgClear, Object[] args,
            String correlationId, String application, String user, String session,
            String transaction, String dsrComponent, String dsrUser, boolean isLVRecord) {
        this.id = id;
        this.time = time;
        this.location = location;
        this.severity = severity;
        this.threadName = threadName;
        this.relatives = relatives;
        this.group = group;
        this.groupLevel = groupLevel;
        this.groupIndent = groupIndent;
        this.sourceName = sourceName;
        this.msgType = msgType;
        this.msgCode = msgCode;
        this.resourceBundle = resourceBundle;
        this.msgClear = msgClear;
        this.args = args;
        this.correlationId = correlationId;
        this.application = application;
        this.user = user;
        this.session = session;
        this.transaction = transaction;
        this.dsrComponent = dsrComponent;
        this.dsrUser = dsrUser;
        this.lvRecord = isLVRecord;
    }

    /** A new record of this thread at this time. */
    LogRecord(int severity, Date time, String location, String sourceName, String category, String msg) {
        this(UUID.randomUUID().toString(), time, location, severity, Thread.currentThread().getName(),
                category == null ? new String[0] : new String[] {category}, "", 0, 0, sourceName,
                MsgType.PLAIN, "", "", msg, new Object[0], "", "", "", "", "", "", "", false);
    }

    /** Sets the counter of the distributed statistics record. */
    public void setDSRCounter(int counter) {
        dsrCounter = counter;
    }

    /** Sets the root context ID of the distributed statistics record. */
    public void setDSRRootContextID(String id) {
        dsrRootContextID = id;
    }

    /** Sets the connection of the distributed statistics record. */
    public void setDSRConnection(String connection) {
        dsrConnection = connection;
    }

    /** Returns the record's ID. */
    public String getId() {
        return id;
    }

    /** Returns the time of the record. */
    public Date getTime() {
        return time;
    }

    /** Returns the name of the location that wrote the record. */
    public String getLocation() {
        return location;
    }

    /** Returns the severity. */
    public int getSeverity() {
        return severity;
    }

    /** Returns the name of the thread that wrote the record. */
    public String getThreadName() {
        return threadName;
    }

    /** Returns the message text. */
    public String getMsgClear() {
        return msgClear;
    }

    /** Returns the first relative (the category), or "". */
    String getRelative() {
        return relatives != null && relatives.length > 0 && relatives[0] != null ? relatives[0] : "";
    }

    /**
     * Returns a readable line: time, severity, location, thread and message.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(time).append(' ').append(Severity.toString(severity)).append(' ').append(location);
        sb.append(" [").append(threadName).append("] ").append(msgClear);
        return sb.toString();
    }
}
