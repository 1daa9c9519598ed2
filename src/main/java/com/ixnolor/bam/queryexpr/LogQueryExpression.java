package com.ixnolor.bam.queryexpr;

import com.sap.tc.logging.LogRecord;

import java.io.Serializable;

/**
 * The conditions a log record must meet to be kept by a log query: all of the set conditions
 * hold. A new expression has none and matches every record.
 */
public class LogQueryExpression implements Serializable {

    /**
     * No severity condition: every severity is at least this.
     */
    public static final int ANY_SEVERITY = Integer.MIN_VALUE;

    private int minSeverity = ANY_SEVERITY;

    private String messageContains;

    /**
     * Makes an expression without conditions.
     */
    public LogQueryExpression() {
    }

    /**
     * @param minSeverity the lowest severity kept (a Severity value), or ANY_SEVERITY
     */
    public void setMinSeverity(int minSeverity) {
        this.minSeverity = minSeverity;
    }

    /**
     * @return the lowest severity kept, or ANY_SEVERITY
     */
    public int getMinSeverity() {
        return minSeverity;
    }

    /**
     * @param text the text the message must contain (case counts), or null for no such condition
     */
    public void setMessageContains(String text) {
        messageContains = text;
    }

    /**
     * @return the text the message must contain, or null
     */
    public String getMessageContains() {
        return messageContains;
    }

    /**
     * @return whether the record meets all conditions
     */
    public boolean matches(LogRecord record) {
        if (record.getSeverity() < minSeverity) {
            return false;
        }
        return messageContains == null
                || (record.getMsgClear() != null && record.getMsgClear().indexOf(messageContains) >= 0);
    }
}
