package com.ixnolor.bam.logcontroller.jmx;

import com.ixnolor.bam.logcontroller.DownloadSpecs;
import com.ixnolor.bam.logcontroller.InvalidLogQuerySessionException;
import com.ixnolor.bam.logcontroller.LogInfo;
import com.ixnolor.bam.logcontroller.LogQueryResultset;
import com.ixnolor.bam.logcontroller.LogQuerySession;
import com.ixnolor.bam.logcontroller.LogRecordDefinition;
import com.ixnolor.bam.logcontroller.MetaDataOfReaders;
import com.ixnolor.bam.queryexpr.LogQueryExpression;
import com.ixnolor.bam.util.LVVersion;
import com.ixnolor.bam.util.ReadLogRecordException;

import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * The management interface of the log controller facade: what a JMX client calls to find logs
 * and to page through their records in log query sessions.
 */
public interface LogControllerFacadeMBean {

    /**
     * @return the version of the facade
     */
    LVVersion getVersion();

    /**
     * @return the LogInfos of the logs of the server and dispatcher nodes
     */
    Set getLogInfos();

    /**
     * @return the LogInfos of the logs of the dispatcher nodes
     */
    Set getLogInfosForDispatcherNode();

    /**
     * @return the LogInfos of the logs of the server nodes
     */
    Set getLogInfosForServerNode();

    /**
     * @param objName the name of a log MBean
     * @return the LogInfo of the log MBean
     */
    LogInfo getLogInfo(ObjectName objName) throws InstanceNotFoundException, IntrospectionException,
            ReflectionException;

    /**
     * @param objNames names of log MBeans
     * @return their LogInfos, in the same order
     */
    List getLogInfos(List objNames) throws InstanceNotFoundException, IntrospectionException, ReflectionException;

    /**
     * @return the cluster node ID of the server
     */
    int getClusterNodeID();

    /**
     * @return the cluster node name of the server
     */
    String getClusterNodeName();

    /**
     * Opens a log query session.
     *
     * @param logDescriptors the LogDescriptors of the logs to read
     * @param logQueryExpression the conditions records must meet; null keeps all
     * @param downloadSpecs the download settings
     * @return the session
     */
    LogQuerySession createLogQuerySession(List logDescriptors, LogQueryExpression logQueryExpression,
            DownloadSpecs downloadSpecs);

    /**
     * Closes a log query session.
     */
    void closeLogQuerySession(LogQuerySession session) throws InvalidLogQuerySessionException;

    /**
     * @return the conditions of the session's query
     */
    LogQueryExpression getLogQueryExpression(LogQuerySession session) throws InvalidLogQuerySessionException;

    /**
     * @return the record definition of the session's query
     */
    LogRecordDefinition getLogRecordDefinition(LogQuerySession session) throws InvalidLogQuerySessionException;

    /**
     * @return the numRecords records after the last ones returned
     */
    LogQueryResultset getNext(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException,
            ReadLogRecordException;

    /**
     * @return the oldest numRecords records
     */
    LogQueryResultset getOldest(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException,
            ReadLogRecordException;

    /**
     * @return the numRecords records before the first ones returned
     */
    LogQueryResultset getPrevious(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException,
            ReadLogRecordException;

    /**
     * @return the newest numRecords records
     */
    LogQueryResultset getLatest(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException,
            ReadLogRecordException;

    /**
     * @return the readers of the reader settings and those the log handlers offer
     */
    MetaDataOfReaders getMetaDataOfReaders();

    /**
     * Ends a read in progress in the session.
     */
    void stopRunning(LogQuerySession session) throws InvalidLogQuerySessionException;

    /**
     * @return the host of the log viewer server
     */
    String getHostName();

    /**
     * Sets the host name the LogInfos carry.
     */
    void setHostName(String hostname);

    /**
     * @return the LogInfos of the list-format file logs of a category (and of its children)
     */
    List getLogsForCategories(String categoryName, boolean andBelowCategory);

    /**
     * @return the LogInfos of the list-format file logs of a location (and of its children)
     */
    List getLogsForLocations(String locationName, boolean andBelowLocation);
}
