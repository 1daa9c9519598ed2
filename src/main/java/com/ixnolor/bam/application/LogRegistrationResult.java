package com.ixnolor.bam.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

/**
 * The outcome of registering one log as an MBean. Status 0: registered, 1: already registered,
 * 2: not the handler's format or not parsable, -1: failed.
 */
public class LogRegistrationResult implements Serializable {

    private ObjectName objectName;
    private int status;
    private String pattern;
    private String formatterType;
    private List exceptions = new ArrayList();

    /**
     * Creates a result.
     *
     * @param objectName the MBean's name, or null
     * @param status the registration status
     * @param pattern the log's pattern
     * @param formatterType the name of the log's formatter type
     */
    public LogRegistrationResult(ObjectName objectName, int status, String pattern, String formatterType) {
        this.objectName = objectName;
        this.status = status;
        this.pattern = pattern;
        this.formatterType = formatterType;
    }

    /**
     * Adds an exception that occurred during the registration.
     *
     * @param ex the exception
     */
    public void addException(Exception ex) {
        exceptions.add(ex);
    }

    /** @return the MBean's name, or null */
    public ObjectName getObjectName() {
        return objectName;
    }

    /** @return the registration status */
    public int getStatus() {
        return status;
    }

    /** @return the log's pattern */
    public String getPattern() {
        return pattern;
    }

    /** @return the name of the log's formatter type */
    public String getFormatterType() {
        return formatterType;
    }

    /** @return the exceptions added */
    public List getExceptions() {
        return exceptions;
    }

    /**
     * @return a readable description of the result
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("LogRegistrationResult[status=");
        sb.append(status).append(", pattern=").append(pattern).append(", formatterType=").append(formatterType);
        sb.append(", objectName=").append(objectName).append(", exceptions=").append(exceptions).append(']');
        return sb.toString();
    }
}
