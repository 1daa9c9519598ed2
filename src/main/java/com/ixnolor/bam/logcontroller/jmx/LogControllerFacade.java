package com.ixnolor.bam.logcontroller.jmx;

import com.sap.engine.frame.RuntimeProperties;
import com.sap.jmx.ObjectNameFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.sap.tc.logging.reader.ReadableLog;
import com.sap.tc.logviewer.wsproxy.types.LogFile;
import com.ixnolor.bam.application.LogAttributeDescriptor;
import com.ixnolor.bam.application.LogDescriptor;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.jmxadapter.util.JMXMBeanHelper;
import com.ixnolor.bam.logcontroller.DownloadSpecs;
import com.ixnolor.bam.logcontroller.InvalidLogQuerySessionException;
import com.ixnolor.bam.logcontroller.LogInfo;
import com.ixnolor.bam.logcontroller.LogPropertyReader;
import com.ixnolor.bam.logcontroller.LogQueryBrowser;
import com.ixnolor.bam.logcontroller.LogQueryResultset;
import com.ixnolor.bam.logcontroller.LogQuerySession;
import com.ixnolor.bam.logcontroller.LogRecordDefinition;
import com.ixnolor.bam.logcontroller.MetaDataOfReaders;
import com.ixnolor.bam.logcontroller.ReaderSettings;
import com.ixnolor.bam.logcontroller.ws.SAPControlWebSvcReadLogFile;
import com.ixnolor.bam.queryexpr.LogQueryExpression;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.LVVersion;
import com.ixnolor.bam.util.LogTypeEnumeration;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.ReadLogRecordException;
import com.ixnolor.bam.util.Tracer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * JMX facade that reads log MBeans from the LV server's MBean server into LogInfo objects and
 * keeps log query sessions. Each session maps to one LogQueryBrowser and is dropped once it has
 * been idle longer than the expiration.
 */
public class LogControllerFacade implements LogControllerFacadeMBean {
    private static final LVVersion VERSION = new LVVersion(3, "V3 with log controller expressions and log controller query.");
        
    /** common Logger */
    private static final Logger LOG
        = new Logger(LogControllerFacade.class);

    /** common Tracer */
    private static final Tracer TRACE
        = new Tracer(LogControllerFacade.class);

    private Map logQueries = new HashMap();

    private Map logQueryTimestamp = new HashMap();
    private long expiration;

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms. This is an idle time, measured from the last access to
     * a session.
     */
    public static final long DEFAULT_EXPIRATION = 12 * 60 * 60 * 1000; // 12 hours in milliseconds

    private static final String ATTRIB_NAME_ABSOLUTE_LOG_PATTERN = "AbsoluteLogPattern";

    //The session ID counter used for generating monotonically increasing IDs.
    //This assumes that there will be at most MAX LONG ids assigned.
    private static long sessionIDCounter = 0;
    
    //The hostname of the host where Log.Viewer is running.
    private String hostName;
    
    //The LV server whose MBean server is queried.
    private LVServer server_;

    // for LogQueryBrowser
    private Set availableReaders;
    private Set availableHandlers; 

    // String := ReaderID
    private MetaDataOfReaders metaDataOfReaders;

    //Map (key: String, value: Object[])
    //Map for attribute values, which are constant for whole log file viewer
    private static final Map mPOSSIBLE_VALUES = new HashMap(2);    
    static {

        String[] severityNames = new String[] {
            "Debug",
            "Info",
            "Warning",
            "Error",
            "Fatal",
            "None"
        };
        
        // Severity values are offered as names. FormatterType values are offered as the library's
        // FormatterType objects.
        mPOSSIBLE_VALUES.put("Severity", severityNames);        
        mPOSSIBLE_VALUES.put("FormatterType", FormatterType.ALLTYPES.toArray(new FormatterType[0]));
    }
    
        
    public LogControllerFacade(LVServer server) {        
        this(server, DEFAULT_EXPIRATION);
    }

    public LogControllerFacade(LVServer server, long expiration) {
        server_ = server;
        //Determine the hostname now. This will be the same, whether we are running in a single or a cluster node
        InetAddress localAddress = null;
        try {
            localAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            LOG.logException(e);
            // The host name is required, so construction fails outright when it cannot be
            // resolved.
            throw new BAMRuntimeException(LOG.getLocation(), "Hostname could not be resolved!", e);
        }
        hostName = localAddress.getHostName();
        // A null value becomes "" so SERVER_VERSION always holds a String. VERSION is static, so
        // every new facade overwrites this attribute on the shared instance.
        String version = RuntimeProperties.get(10);
        if (version == null) {
            version = "";
        }
        VERSION.putAttribute("SERVER_VERSION", version);
        this.expiration = expiration;
    }
    
    /**
     * This method returns a set of LogAttributeDescriptor objects.
     * For every attribute of an LVFileLog object a LogAttributeDescriptor object
     * is created; its description is taken from the AttributeDescriptions
     * attribute of the MBean.
     * 
     * @param mbsConn connection with the MBeanServer
     * @param attrInfos the array of the AttributeInfo object that is contained in the MBeanInfo object
     * @param logControllerMBeanName The JMX ObjectName of the accessed Logfile MBean
     * @return The LogAttributeDescriptor for the accessed logfile MBean
     * @throws InstanceNotFoundException if the MBean with logControllerMBeanName was not found
     * @throws IntrospectionException
     * @throws ReflectionException
     * @throws MBeanException
     * @throws AttributeNotFoundException if the AttributeDescriptions attribute was not found 
     */
    private Set getAttributeDescriptors(MBeanServer mbsConn, MBeanAttributeInfo[] attrInfos, ObjectName logControllerMBeanName) 
        throws InstanceNotFoundException, IntrospectionException, ReflectionException, MBeanException, AttributeNotFoundException
    {
        Set attributeDescriptors = new HashSet();
        // Attributes with no entry in the AttributeDescriptions map get a null description.
        Map attributeDescriptions = (Map) mbsConn.getAttribute(logControllerMBeanName, "AttributeDescriptions");
        for (int i = 0; i < attrInfos.length; i++) {
            String description = (String) attributeDescriptions.get(attrInfos[i].getName());
            LogAttributeDescriptor attribute = new LogAttributeDescriptor(attrInfos[i].getName(), attrInfos[i].getType(), description, attrInfos[i].isWritable());
            // Only Severity and FormatterType have a fixed value list. It is wrapped unmodifiable
            // so callers cannot change the shared static arrays.
            Object[] possibleValues = (Object[])mPOSSIBLE_VALUES.get(attrInfos[i].getName());
            if ( null != possibleValues ) {
                attribute.setPossibleValues(Collections.unmodifiableList(Arrays.asList(possibleValues)));
            }
            attributeDescriptors.add(attribute);
        }

        return attributeDescriptors;        
    }

    public LVVersion getVersion() {
        return VERSION;
    }
    
    /**
     * Returns the LogInfo objects of the log MBeans of the server and dispatcher nodes.
     * If the web service is used, only those whose absolute log pattern ends with
     * a file name listed by the web service are returned.
     */
    public Set getLogInfos() {
        
        // getLogInfosForServerNode always returns a freshly built HashSet, so adding the
        // dispatcher entries here changes no shared state.
        Set result = getLogInfosForServerNode();
        result.addAll(getLogInfosForDispatcherNode());
        
        //if use_WS is true, the final set of log files is the intersection between the registered log MBeans and the 
        //returned result by the method ListLogFiles of the web service interface
        if(BAMConfigurationHandler.useWebService())
        {
            Location loc = LOG.getLocation();
            loc.debugT("use_WS is true and the final set of log files is the intersection between the registered log MBeans and the returned result " +
                       "by web service method ListLogFiles");
            
            LogInfo info = null;
            String absoluteName = null;
            String wsFileName = null;
            Set intersectionResult = new HashSet();
            try
            {                
                // If the web service call or anything in the loop throws, the exception is only
                // logged and the unfiltered result is returned below.
                LogFile[] wsLogFiles = SAPControlWebSvcReadLogFile.getLogFilesRegisteredOnWS();
                for(int i = 0; i < wsLogFiles.length; i++)
                {
                    wsFileName = wsLogFiles[i].getFilename();
                    
                    for(Iterator iter = result.iterator(); iter.hasNext(); )
                    {                   
                        info = (LogInfo) iter.next();           
                        absoluteName = (String) info.getAttribute( ATTRIB_NAME_ABSOLUTE_LOG_PATTERN );
                        // The match is by plain suffix of the absolute log pattern. A file name
                        // "server.log" matches any pattern ending in those characters, whatever
                        // directory precedes them.
                        if(absoluteName != null           
                            && absoluteName.endsWith(wsFileName)) 
                        {                                
                            loc.debugT("File \"" + absoluteName + "\" is included in the intersection result."); 
                            intersectionResult.add(info);                            
                            // Each web service file name selects at most the first matching
                            // LogInfo. A LogInfo matched by several names is still kept once,
                            // because the result is a Set.
                            break;
        
                        }
                    }                
                }
                
                return intersectionResult;
            }
            catch(Exception e)
            {                
                LOG.logException( e );                
            } 
        }
        
        return result;
    }
    
    public Set getLogInfosForDispatcherNode() 
    {
        return getLogInfos( "DispatcherNode" );
    }
    
    public Set getLogInfosForServerNode() 
    {
        return getLogInfos( "ServerNode" );
    }
    
    /**
     * return the LogInfo objects from the MBeans running in the input node type    
     */
    private Set getLogInfos( String nodeType ) {
        int clusterNodeID = getClusterNodeID();
        // An example is node ID 3 with nodeType "ServerNode", giving
        // "*:SAP_J2EEClusterNode=3,j2eeType=<LVLOG type>,NodeType=ServerNode,*". Node ID 0 is
        // written as a quoted empty value instead of "0". The trailing ",*" lets MBeans with
        // further key properties match too.
        String pattern = "*:SAP_J2EEClusterNode=" + ((clusterNodeID == 0)? "\"\"" : new Integer( clusterNodeID ) .toString()) + 
                         ",j2eeType=" + LogTypeEnumeration.LVLOG_TYPE.toString() + ","+"NodeType"+"="+nodeType+",*";
        try
        {            
            ObjectName objNamePattern = new ObjectName(pattern);
            return getLogInfosWithPattern(objNamePattern); 
        }
        catch(MalformedObjectNameException ex)
        {
            LOG.logException(ex);            
        }
        
        return new HashSet();
    }

    

    /**
     * return the LogInfo objects collection with the given input pattern    
     * @param objNamePattern
     * @return HashSet of LogInfo objects
     */
    private Set getLogInfosWithPattern(ObjectName objNamePattern) 
    {
        Set logInfos = new HashSet();

        Set objNames = server_.getMBeanServer().queryNames(objNamePattern, null);
        Iterator iter = objNames.iterator();
        ObjectName objName;
        while(iter.hasNext())
        {
            objName = (ObjectName)iter.next();
            try {
                // MBeans that vanish or fail between the query and the read are logged and left
                // out, so the set can be smaller than the query result.
                LogInfo logInfo = getLogInfo(objName);
                logInfos.add(logInfo);
            } catch (InstanceNotFoundException ex) {
                LOG.logException(ex);
            } catch (IntrospectionException ex) {
                LOG.logException(ex);
            } catch (ReflectionException ex) {
                LOG.logException(ex);
            }
        }
        return logInfos;
    }

    
    /**
     * Get the LogInfo object of a specific object name
     */
    public LogInfo getLogInfo(ObjectName objName) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        MBeanServer mBeanServer = server_.getMBeanServer();
        String mBeanID = server_.getMBeanServerID();
        // Resolving the instance first throws InstanceNotFoundException for an unregistered name
        // before any other lookup is done.
        ObjectName name = mBeanServer.getObjectInstance(objName).getObjectName();            
        LogInfo logInfo = new LogInfo(name, getHostName(), getClusterNodeName(), mBeanID);
        logInfo.setMetaDataOfReaders(getMetaDataOfReaders());

        MBeanInfo mbeanInfo = mBeanServer.getMBeanInfo(objName);        

        MBeanAttributeInfo[] attributeInfos = mbeanInfo.getAttributes();
        final int aLength = attributeInfos.length;
        for (int i = 0; i < aLength; i++) {
            // A failure on one attribute is logged and skipped, so the LogInfo still carries all
            // other readable attributes and simply lacks the failed one.
            try {
                Object value = mBeanServer.getAttribute(objName, attributeInfos[i].getName());

                logInfo.putAttribute(attributeInfos[i].getName(), value);
            } catch (MBeanException ex) {
                LOG.logException(ex);
            } catch (AttributeNotFoundException ex) {
                LOG.logException(ex);
            } catch (Exception e){
                // any other failure is only logged as a warning
                LOG.logWarning(e.getMessage());
            }
        }
            
        // If the descriptors cannot be read, the LogInfo is still returned, but without attribute
        // descriptors.
        try {
            Set attrDescriptors = getAttributeDescriptors(mBeanServer, attributeInfos, objName);
            logInfo.setAttributeDescriptors(attrDescriptors);                                
        } catch (MBeanException ex) {
            LOG.logException(ex);
        } catch (AttributeNotFoundException ex) {
            LOG.logException(ex);
        } catch (Exception e){
            // any other failure is only logged as a warning
            LOG.logWarning(e.getMessage());
        }
        
        return logInfo;
    }    
    
    /**
     * Get LogInfo objects from a list of Object names
     */
    public List getLogInfos(List objNames) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
        List logInfos = new ArrayList();
        Iterator itr = objNames.iterator();
        while(itr.hasNext()) {
            ObjectName objName = (ObjectName)itr.next();
            // Unlike the pattern query, any failure here aborts the whole list and propagates.
            LogInfo logInfo = getLogInfo(objName);
            logInfos.add(logInfo);
        }
        return logInfos;
    }
    
    private static synchronized LogQuerySession createLogQuerySession() {
        // Post-increment makes the first session ID 0. The counter is static, so IDs are unique
        // across all facades in this class loader.
        return new LogQuerySession(sessionIDCounter++);
    }

    /**
     * Expired sessions are collected first and removed in a second pass. Removing them while
     * iterating the keySet would throw ConcurrentModificationException. With the default
     * expiration, a session unused for more than 43,200,000 ms is removed from both maps and its
     * browser is closed.
     */
    private void cleanupLogQueries() {
        Set cleanupQueries = new HashSet();
        Iterator iter = logQueryTimestamp.keySet().iterator();
        while (iter.hasNext()) {
            LogQuerySession session = (LogQuerySession) iter.next();
            long timestamp = ((Long) logQueryTimestamp.get(session)).longValue();
            if (System.currentTimeMillis() - timestamp > expiration) {
                cleanupQueries.add(session);
            }
        }
        iter = cleanupQueries.iterator();
        while (iter.hasNext()) {
            LogQuerySession session = (LogQuerySession) iter.next();
            logQueryTimestamp.remove(session);
            ((LogQueryBrowser) logQueries.remove(session)).closeBrowser();
            TRACE.traceInfo("Removed session: " + session.getSessionID());
        }
    }
    
    private void updateTimestamp(LogQuerySession session) {
        logQueryTimestamp.put(session, new Long(System.currentTimeMillis()));
    }
    
    /**
     * 
     * Returns the configured cluster node id where the server is running.
     * 
     */
    public int getClusterNodeID() {
	    return server_.getClusterNodeID();
    }

    /**
     * 
     * Returns the configured cluster node name where the server is running.
     * 
     */ 
    public String getClusterNodeName() {
	    return server_.getClusterNodeName();
    }
    
    /**
     * Creates a new log query. 
     */
    public synchronized LogQuerySession createLogQuerySession(List logDescriptors, LogQueryExpression logQueryExpression, DownloadSpecs downloadSpecs) {
        try {        
            // Cleanup runs only here, so expired sessions stay in memory until the next session is
            // created.
            cleanupLogQueries(); // perform cleanup first

            List someBAMLogReaders = new ArrayList();
            for (int i = 0; i < logDescriptors.size(); ++i) {
                LogDescriptor logDescr = (LogDescriptor) logDescriptors.get(i);
                // All readers are built before a session ID is taken. A failing descriptor
                // therefore consumes no ID and registers nothing.
                someBAMLogReaders.add(LogPropertyReader.getBAMLogReader(logDescr));                
            }

            LogQuerySession session = createLogQuerySession();
            LogQueryBrowser logQuery = new LogQueryBrowser(logQueryExpression, someBAMLogReaders, downloadSpecs);
            logQueries.put(session, logQuery);
            TRACE.traceInfo("Created session: " + session.getSessionID());
            updateTimestamp(session);
            return session;
        } catch ( RuntimeException ex ) {
            LOG.logException(ex);
            // Runtime exceptions are logged here and still propagated to the caller.
            throw ex;
        }      
    }
    
    /**
     * Closes the log query session.
     */
    public synchronized void closeLogQuerySession(LogQuerySession session) throws InvalidLogQuerySessionException {
        TRACE.traceInfo("Closing session: " + session.getSessionID());
        // The timestamp is removed before the session is validated, so an unknown session leaves
        // both maps unchanged and only causes the exception.
        logQueryTimestamp.remove(session);
        LogQueryBrowser logQuery = (LogQueryBrowser) logQueries.get(session);
        if (logQuery == null) {
            throw new InvalidLogQuerySessionException(LOG.getLocation(), "INVALID_QUERY_SESSION", 
                                                      new Object[]{new Long(session.getSessionID())});  
        }
        logQuery.closeBrowser();
        logQueries.remove(session);
    }

    /**
     * Returns the log query expression of the query associated with the session.
     */
    public LogQueryExpression getLogQueryExpression(LogQuerySession session) throws InvalidLogQuerySessionException {
        
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getLogQueryExpression();
    }

    /**
     * Returns the log record definition of the query associated with the session.
     */

    public LogRecordDefinition getLogRecordDefinition(LogQuerySession session) throws InvalidLogQuerySessionException {
        
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getLogRecordDefinition();
    }   

    /**
     *  Returns the log entries for the query associated with the session starting from the oldest unread entry.
     */
    public LogQueryResultset getNext(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException, ReadLogRecordException {
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getNext(numRecords);    
    }

    /**
     *  Returns the log entries for the query associated with the session starting from the oldest log entry.
     */
    public LogQueryResultset getOldest(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException, ReadLogRecordException {
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getOldest(numRecords);    
    }

    /**
     *  Returns the log entries for the query associated with the session starting from the most recently 
     *  read log entry and iterating towards the oldest.
     */
    public LogQueryResultset getPrevious(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException, ReadLogRecordException {    
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getPrevious(numRecords);    
    }

    /**
     *  Returns the log entries for the query associated with the session starting from the most recent log entry.
     */
    public LogQueryResultset getLatest(LogQuerySession session, int numRecords) throws InvalidLogQuerySessionException, ReadLogRecordException {
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        return logQuery.getLatest(numRecords);    
    }

    /**
     * Every access through this method refreshes the timestamp, which makes expiration depend on
     * idle time, not on session age.
     */
    private synchronized LogQueryBrowser updateLogQuerySession(LogQuerySession session) throws InvalidLogQuerySessionException 
    {
        LogQueryBrowser logQuery = (LogQueryBrowser) logQueries.get(session);
        if (logQuery == null) {
            throw new InvalidLogQuerySessionException(LOG.getLocation(), "INVALID_QUERY_SESSION",
                                                      new Object[]{new Long(session.getSessionID())});            
        }
        updateTimestamp(session);
        return logQuery;
    }

    public MetaDataOfReaders getMetaDataOfReaders() 
    {       
        // Metadata is built lazily once and then reused. On IOException the field is reset to null
        // so the next call retries instead of returning half-filled metadata.
        if (metaDataOfReaders == null) {
            metaDataOfReaders = new MetaDataOfReaders();
            try {
                Collection readers = 
                    ReaderSettings.getReaderSettings().getReaderIDs();

                for (Iterator iter = readers.iterator(); iter.hasNext();) 
                {                    
                    //maps the reader ID to it's reader
                    String readerID = (String)iter.next();
                    LogPropertyReader lpr = new LogPropertyReader( readerID );
                    LogRecordDefinition logRecordDefinition        = lpr.getLogRecordDefinition();
                    
                    metaDataOfReaders.add(readerID, logRecordDefinition);                                     
                }
            }
            catch (IOException flEx) {
                metaDataOfReaders = null;
                throw new BAMRuntimeException( LOG.getLocation()
                                               , flEx 
                );
            }
            // The metadata gets the readers set held at first build (null if setHandlersAndReaders
            // was not yet called). A later setHandlersAndReaders call does not reach metadata that
            // already exists.
            metaDataOfReaders.setAvailableReaders(availableReaders);
        }
        return metaDataOfReaders; 
    }
    public void setHandlersAndReaders(Set handlers, Set readers) {      
        availableHandlers = handlers;
        availableReaders = readers;
    }
    public Set getAvailableHandlers() {      
        return availableHandlers;
    }

    public void stopRunning(LogQuerySession session) throws InvalidLogQuerySessionException 
    {
        LogQueryBrowser logQuery = updateLogQuerySession(session);
        logQuery.stopRunning();
    }
    
    /**
     * Returns the hostname on which the lv server is running.
     */
    public String getHostName() {
        return hostName; 
    }
      
    /** Sets the hostname of the host where LV is running.
     */
    public void setHostName(String hostname) {
        hostName = hostname;
    }
    
	/**
     * (non-Javadoc)
	 * @see com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean#getLogsForCategories(java.lang.String, boolean)
	 */
	public List getLogsForCategories(String categoryName, boolean andBelowCategory) {
		return getLogsForLogControllers( Category.getCategory(categoryName), andBelowCategory);
	}
    
    private List getLogsForLogControllers(LogController root, boolean andBelow) { 
        Collection logs = root.getLogs();
        // Only the controllers returned by getChildren are added. Their own children are not
        // visited.
        if ( andBelow ) {
            for ( final Iterator i = root.getChildren().iterator(); i.hasNext(); ) {
                final LogController logcontroller = (LogController) i.next();
                logs.addAll(logcontroller.getLogs());
            }
        }
            
        // collect object names
        List logInfos = new ArrayList();
        for ( Iterator i = logs.iterator(); i.hasNext(); ) {
            Log log = (Log) i.next();
            IReadableLog ir = null;
            // Only file logs using the list formatter are included. Other logs are skipped
            // silently.
            if ( (log instanceof FileLog) &&
                 log.getFormatter().getFormatterType().equals(FormatterType.LISTFORMAT) ) 
            {
                ir = ReadableLog.createReadableLog((FileLog) log);
                try {
                    //Builds the object name of the log MBean from the file pattern of the log.
                    ObjectName objectName = 
                        ObjectNameFactory.getNameForServerChildPerNode( LogTypeEnumeration.SAPJLOG.toString(), JMXMBeanHelper.validateObjectName(ir.getPattern()), null, null );                         
                    logInfos.add(getLogInfo(objectName));
                } catch (MalformedObjectNameException e) {
                    // Any failure to resolve one log aborts the whole call with
                    // IllegalStateException, and the cause is not attached.
                    throw new IllegalStateException("Could not get object name from log " + log.getName());
                } catch (InstanceNotFoundException e) {
                    throw new IllegalStateException("Could not get object name from log " + log.getName());
                } catch (IntrospectionException e) {
                    throw new IllegalStateException("Could not get object name from log " + log.getName());
                } catch (ReflectionException e) {
                    throw new IllegalStateException("Could not get object name from log " + log.getName());
                } finally {
                    // The readable log is closed on every path, including when an exception was
                    // thrown above.
                    if ( ir != null ) ir.close();
                }
            }
        }
                
        return logInfos;
	}

	/** (non-Javadoc)
	 * @see com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean#getLogsForLocations(java.lang.String, boolean)
	 */
	public List getLogsForLocations(String locationName, boolean andBelowLocation) {
		return getLogsForLogControllers( Location.getLocation(locationName), andBelowLocation);
	}
}
