/*
 * Presents a log file as a readable log whose records come from the SAPControl web service's
 * ReadLogFile operation, while configuration calls such as formatter, filters, encoding and
 * open/close are passed to the wrapped FileLog. The constructor runs a one-time static setup that
 * every instance shares: it creates the service proxy and its logical port, builds the endpoint
 * address from system and logviewer properties, and fetches the list of files the service knows.
 * Each read method turns a direction and a count into a state cookie and a signed entry count for
 * load. load maps the local file path to the service's relative name, calls the service, keeps the
 * returned start and end cookies for paging, and parses each returned line into a LogRecord
 * according to the formatter type set on the instance. Positive counts read forward from a cookie,
 * and negative counts read backward; results of backward reads are reversed before they are
 * returned.
 */
package com.ixnolor.bam.logcontroller.ws;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.exceptions.UnsupportedFormatException;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.sap.tc.logging.messagedepot.MessageAccessor;
import com.sap.tc.logviewer.wsproxy.SAPControl;
import com.sap.tc.logviewer.wsproxy.SAPControlImpl;
import com.sap.tc.logviewer.wsproxy.SAPControlPortType;
import com.sap.tc.logviewer.wsproxy.types.LogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFileResponse;
import com.ixnolor.bam.util.BAMConfigurationHandler;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * Per-instance state is the wrapped FileLog, the paging cookies and the parse settings. The
 * service proxy, port, endpoint and registered file list are static, so every instance in the
 * class loader shares them.
 */
public class SAPControlWebSvcReadLogFile extends com.sap.tc.logging.Log implements IReadableLog {
    /**
     * Time filter bounds are -1 while no filter is set, and only setTimeFilter and resetTimeFilter
     * change them.
     */
    private long endTime = -1;
    private long startTime = -1;
    private boolean isTimeFilterSet = false;
    private String logFooter = "";
    private String logHeader = "";
    private static final String EOL = System.getProperty("line.separator");

    private FileLog fileLog = null;
    /**
     * Sent as the ReadLogFile filter parameter only when it is non-null and non-empty.
     */
    private String wsFilter = "";
    /**
     * Selects the parsing branch in convert. It must be set before any read, because convert calls
     * equalsIgnoreCase on it. Values other than ListLog, TextFormatTrace, Text and Line make
     * convert throw.
     */
    private String logFileFormatterType;

    private static final char FILTER_DELIMITER = '#';
    private static final char FIELD_DELIMITER = '\t';
    private static final int UNSPECIFIED = -1;
    /**
     * Set once from the format of the first successful response and then kept for this instance.
     * extractFields uses it to cap how many fields a line is split into.
     */
    private int fieldCount = UNSPECIFIED;
    private static final String TIME_FIELD_PARSING_ERROR = "Error parsing time field";
    private static final String UNKNOWN_LOG_FORMAT_ERROR = "Unknown log format";

    private static SAPControl sapService = null;
    private static SAPControlPortType port = null;

    /**
     * Cached result of listLogFiles. It is fetched at most once unless the call fails, in which
     * case it stays null and the next getLogFilesRegisteredOnWS tries again.
     */
    private static LogFile logFilesRegisteredOnWS[] = null;
    
    /**
     * With a positive count the empty cookie starts a read at the beginning of the file. The EOF
     * cookie with a negative count reads backward from the end.
     */
    private static final String BOF_STATE_COOKIE = "";
    private static final String EOF_STATE_COOKIE = "EOF";
    /**
     * Placeholder for the index in rotating file-set patterns, resolved in load to the highest
     * numbered existing file.
     */
    private static final String FILESET_PATTERN_INDEX = "%g";

    /**
     * Signed entry count of the most recent load. It is stored even when the call fails, it is
     * reused by the match methods, and toString shows it.
     */
    private int recordToRead;
    private String stateCookie;
    /**
     * Both cookies come from the last successful response and stay null until the first one
     * arrives. readPrev* passes startCookie and readNext* passes endCookie.
     */
    private String startCookie;
    private String endCookie;

    private static String webServiceEndpoint;
    /**
     * Becomes true once the endpoint property has been written to the stub, so later instances
     * skip setEndpointAddress.
     */
    private static boolean isEndpointConfigured = false;
    /**
     * Static and overwritten by every constructor. It is used only in the error text when
     * listLogFiles fails.
     */
    private static String lastProcessedFileLogName;
    /**
     * Lock that serialises creation of the shared service and port.
     */
    private static Object monitor = new Object();

    private static final Location LOCATION = Location.getLocation(SAPControlWebSvcReadLogFile.class);

    /**
     * fileLog_ must be non-null, because its path is read first. initWS may throw, so construction
     * fails when the service cannot be set up.
     */
    public SAPControlWebSvcReadLogFile(FileLog fileLog_) throws Exception  {
    	LOCATION.debugT("SAPControlWebSvcReadLogFile<init>, FileLog="+fileLog_.getPath());
        fileLog = fileLog_;
        lastProcessedFileLogName = fileLog.getPath();

        initWS();
    }

    /**
     * Steps run in a fixed order: service, then port, then endpoint, then file list. Each step is
     * skipped when it has already been done. Later steps depend on earlier ones, so a missing
     * service leaves port null and skips the rest.
     */
    private static void initWS() throws Exception {
    	LOCATION.debugT("initWS called, sapService is ["+sapService+"] ["+(sapService == null? "" : sapService.hashCode()+"")+"]");
    	synchronized (monitor) {
    		// Checked under the monitor so that concurrent constructors create the service only
    		// once.
    		if(sapService == null) {
    			initSAPService();
    		}
    	}
    	
    	LOCATION.debugT("now sapService is ["+sapService+"] ["+(sapService == null? "" : sapService.hashCode()+"")+"]");
    	LOCATION.debugT("in initWS, port is ["+port+"] ["+(port == null? "" : port.hashCode()+"")+"]");
        // A port is requested only after a service exists. initPort checks again under the same
        // monitor.
        if (sapService != null && port == null) initPort();
        LOCATION.debugT("now port is ["+port+"] ["+(port == null? "" : port.hashCode()+"")+"]");

        if (port != null) {
        	LOCATION.debugT("in initWS, isEndpointConfigured is ["+isEndpointConfigured+"]");
            // The endpoint must be on the stub before listLogFiles, which is the first remote
            // call.
            if (! isEndpointConfigured) setEndpointAddress();
            if (logFilesRegisteredOnWS == null) getRegisteredLogFilesFromSAPInstanceAgent();
        }
        LOCATION.debugT("after initWS: service ["+sapService.hashCode()+"], port ["+port.hashCode()+"], isEndpointConfigured ["+isEndpointConfigured+"]");
    }
    
    /**
     * Logs the failure and rethrows it, leaving sapService null, so the constructor that triggered
     * it also fails.
     */
    private static void initSAPService() throws Exception {
    	try {    		
			sapService = new SAPControlImpl();
			LOCATION.debugT("sapService instantiated ["+sapService+"]");
		} catch (Exception e) {
			LOCATION.traceThrowableT(Severity.ERROR,
					"SAPControlImpl could not be instantiated." + EOL
							+ "Exception: " + e.getMessage(), e);
			LOCATION.warningT(Severity.toString(Severity.WARNING), "Make sure that following files exists in \"\" file:" + EOL +
					"\tcom/sap/tc/logviewer/wsproxy/protocols.txt" + EOL +
					"\tcom/sap/tc/logviewer/wsproxy/lports_1.xml");
			throw e;
		}
    }

    private static void initPort() throws ServiceException {
        try {
        	synchronized (monitor) {
        		LOCATION.debugT(">>>>>>>> BEFORE port creation................["+port+"]");
        		// Checked again inside the lock so that two threads passing the null test in
        		// initWS still obtain only one port.
        		if(port == null) {
        			port = sapService.getLogicalPort();
        		}
        		LOCATION.debugT(">>>>>>>> AFTER port creation................["+port+"]");
        	}
        	
        } catch (ServiceException se) {
            LOCATION.traceThrowableT(Severity.ERROR,
                    "Logical port for SAP Control web service could not be received." + EOL +
                    "Exception: " + se.getMessage(), se);
            throw se;
        }
    }

    /**
     * The address is computed outside the lock and written under the port's lock. The
     * isEndpointConfigured check inside the lock lets only one thread set the stub property.
     */
    private static void setEndpointAddress() throws Exception {
    	LOCATION.debugT("webServiceEndpoint before get: ["+webServiceEndpoint+"]");    	
        webServiceEndpoint = getWebServiceEndpoint();
        LOCATION.debugT("Endpoint address: " + webServiceEndpoint + ", will set it on port ["+port.hashCode()+"]");

        synchronized (port) {
        	if(!isEndpointConfigured){
        		((Stub) port)._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, webServiceEndpoint);
            	isEndpointConfigured = true;
        	}
        }        
        LOCATION.debugT("Endpoint address was set: " + webServiceEndpoint + ", on port [" + port.hashCode() +"]");
    }

    /**
     * Called under the port lock so that it does not overlap other calls on the shared stub. A
     * failure is logged with the endpoint and the last file name and then rethrown.
     */
    private static void getRegisteredLogFilesFromSAPInstanceAgent() throws Exception {
        try {
        	synchronized (port) {
        		logFilesRegisteredOnWS = port.listLogFiles();        	
			}            
            LOCATION.debugT("ListLogFiles returns " + logFilesRegisteredOnWS.length + " log files.");
        } catch (Exception e) {
            LOCATION.traceThrowableT(Severity.ERROR,
                    "The method ListLogFiles of SAPControl web service could not be called." + EOL +
                    "WS Caller info (Endpoint Address): " + webServiceEndpoint + EOL +
                    "WS Caller info (file name): " + lastProcessedFileLogName + EOL +
                    "Exception: " + e.getMessage(), e);            
            throw e;
        }
    }

    private static String getWebServiceEndpoint() {

        Properties lvProps = BAMConfigurationHandler.getLogviewerProperties();
        // The SAPSYSTEM system property takes precedence, and the logviewer property WS_inst_num,
        // defaulting to "00", is used only when SAPSYSTEM is absent.
        String instanceNumber = System.getProperty("SAPSYSTEM");
        LOCATION.debugT("Instance number (from SAPSYSTEM property): " + instanceNumber);
        if (instanceNumber == null) {
            instanceNumber = lvProps.getProperty("WS_inst_num", "00");
            LOCATION.debugT("Instance number (from WS_inst_num property): " + instanceNumber);
        }
        String host = lvProps.getProperty("WS_host", "localhost");
        LOCATION.debugT("Host name (from WS_host property): " + host);
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append(host);
        // The instance number is placed between "5" and "13", so instance 00 gives port 50013 and
        // instance 12 gives port 51213.
        sb.append(":5");
        sb.append(instanceNumber);
        sb.append("13");
        sb.append("/");
        sb.append("SAPControl.cgi");

        return sb.toString();
    }

    /**
     * Triggers the shared setup lazily. The result can still be null when no port could be
     * obtained.
     */
    public static LogFile[] getLogFilesRegisteredOnWS() throws Exception {
        if (logFilesRegisteredOnWS == null) {
            initWS();
        }
        return logFilesRegisteredOnWS;
    }

    public String getLogId() {
        return fileLog.getLogId();
    }

    /**
     * Both overloads return this same instance, so every caller shares its single cursor of
     * cookies.
     */
    public IReadableLog createReadableLog() {
        return this;
    }

    public IReadableLog createReadableLog(MessageAccessor messageAccessor) {
        return this;
    }

    /**
     * Load a set of records from a log file.
     *
     * @param numMsg
     *            amount of messages to be loaded
     * @return an <code>ArrayList</code> of loaded messages
     */
    public ArrayList readLatestRecords(int numMsg) throws IllegalArgumentException {
        // Every read method rejects counts of zero or less before touching the service.
        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        // A negative count tells the service to read backward from the EOF cookie.
        ArrayList result = getArrayListFor(EOF_STATE_COOKIE, -numMsg);

        // Null means load failed or the file did not map to a service name. See getArrayListFor.
        if (result != null) {
            // Reversing flips the order that load returns, the same reordering getResultSetFor
            // applies to backward reads.
            Collections.reverse(result);
        }
        return result;
    }

    public ArrayList readOldestRecords(int numMsg) throws IllegalArgumentException {
        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }
        // Reads forward from the beginning of the file.
        return getArrayListFor(BOF_STATE_COOKIE, numMsg);
    }

    public ArrayList readPrevRecords(int numMsg) throws IllegalArgumentException {
        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        // Pages backward from where the previous load started. Before any load the cookie is still
        // null.
        ArrayList result = getArrayListFor(startCookie, -numMsg);

        if (result != null) {
            Collections.reverse(result);
        }
        return result;
    }

    public ArrayList readNextRecords(int numMsg) throws IllegalArgumentException {
        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        // Pages forward from where the previous load ended.
        return getArrayListFor(endCookie, numMsg);
    }

    public ILoggingResultSet readLatestMsgRecords(int numMsg) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {

        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        // Exceptions are logged and turned into a null return. getResultSetFor catches its own
        // failures, so a failed read usually arrives here as a result set with status -1 instead.
        ILoggingResultSet result = null;
        try {
            result = getResultSetFor(EOF_STATE_COOKIE, -numMsg);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"readLatestMsgRecords::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);
        }
        return result;
    }

    public ILoggingResultSet readOldestMsgRecords(int numMsg) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {

        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        ILoggingResultSet result = null;
        try {
            result = getResultSetFor(BOF_STATE_COOKIE, numMsg);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"readOldestMsgRecords::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);
        }
        return result;
    }

    public ILoggingResultSet readPrevMsgRecords(int numMsg) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {

        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        ILoggingResultSet result = null;

        try {
            result = getResultSetFor(startCookie, -numMsg);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"readPrevMsgRecords::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);

        }
        return result;
    }

    public ILoggingResultSet readNextMsgRecords(int numMsg) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {

        if (numMsg <= 0) {
            throw new IllegalArgumentException(
                    "Negative number or zero log messages requested from SAP Control web service.");
        }

        ILoggingResultSet result = null;

        try {
            result = getResultSetFor(endCookie, numMsg);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"readNextMsgRecords::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);
        }

        return result;
    }

    public ILoggingResultSet getNextMatch(String[] searchTokens) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {
        // The single-argument forms default to case-insensitive matching.
        return getNextMatch(searchTokens, true);
    }

    public ILoggingResultSet getPreviousMatch(String[] searchTokens) throws IllegalArgumentException,
            UnsupportedFormatException, IOException {
        return getPreviousMatch(searchTokens, true);
    }

    public ILoggingResultSet getNextMatch(String[] searchTokens, boolean ignoreCase)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {

        if ((searchTokens == null) || searchTokens.length == 0) {
            throw new IllegalArgumentException("Conditional string is null or it is empty!");
        }

        ILoggingResultSet result = null;
        try {
            // Reads from endCookie with the previous load's count negated. For example, after
            // readNextRecords(20) recordToRead is 20, so this sends -20.
            result = getResultSetFor(endCookie, -recordToRead);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"getNextMatch::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);
        }
        return result;
    }

    public ILoggingResultSet getPreviousMatch(String[] searchTokens, boolean ignoreCase)
            throws IllegalArgumentException, UnsupportedFormatException, IOException {

        if ((searchTokens == null) || searchTokens.length == 0) {
            throw new IllegalArgumentException("Conditional string is null or it is empty!");
        }

        ILoggingResultSet result = null;
        try {
            // Reads from startCookie with recordToRead as it is. For example, after
            // readPrevRecords(20) this sends -20.
            result = getResultSetFor(startCookie, recordToRead);
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"getPreviousMatch::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: ",e);
        	LOCATION.catching("SAPControlWebSvcReadLogFile.getPreviousMatch()_CATCHING:", e);
        }
        return result;
    }

    /**
     * Returns true only when the global LoggingManager currently lists this reader among its logs.
     */
    public boolean areLoggingAttributesEditable() {
        boolean result = true;
        java.util.Collection existingLogs = com.sap.tc.logging.LoggingManager.getLoggingManager().getAllLogs();
        if (!existingLogs.contains(this)) {
            result = false;
        }
        return result;
    }

    public long getLastModified() throws IOException {
        long result = -1;
        try {
            // Any failure, including a missing file, makes the method return -1.
            result = new com.sap.tc.logging.reader.FileReadLog(getName())
                    .getFileLatest().lastModified();
            // A zero timestamp from the file-set reader falls back to the plain file named by
            // getName.
            if (result == 0) {
                result = (new java.io.File(getName())).lastModified();
            }
        } catch (Exception ex) {
            result = -1;
        }
        return result;
    }

    /**
     * Only one filter at a time is allowed: while one is set, a further call logs an error and
     * returns false until resetTimeFilter clears it.
     */
    public boolean setTimeFilter(long start, long end) {
        boolean result = false;
        if (!isTimeFilterSet) {
            resetTimeFilter();
            startTime = start;
            endTime = end;
            isTimeFilterSet = true;
            result = true;
        } else {
        	LOCATION.traceThrowableT(Severity.ERROR, "[setTimeFilter()]", "An attempt to apply time&date filter in Logging API, without reseting the one, already set.",
                            							new Exception("An attempt to apply time&date filter in Logging API, without reseting the one, already set."));
        }
        return result;
    }

    /**
     * Returns true only when a filter was actually cleared, and the bounds return to -1.
     */
    public boolean resetTimeFilter() {
        boolean result = false;
        if (isTimeFilterSet) {
            isTimeFilterSet = false;
            startTime = -1;
            endTime = -1;
            result = true;
        }
        return result;
    }

    public boolean isTimeFilterSet() {
        return isTimeFilterSet;
    }

    /**
     * This and the following delegates return fixed defaults when fileLog is null: true for
     * append, autoflush and closed, false for opened, null for formatter and encoding, and 0 for
     * severity.
     */
    public boolean isAppend() {
        if (fileLog != null) {
            return fileLog.isAppend();
        } else {
            return true;
        }
    }

    public String getPattern() {
        return fileLog.getPattern();
    }

    public String getFileName() {
        return fileLog.getPath();
    }

    public long getFileLength() {
        return fileLog.getFileLength();
    }

    public int getLimit() {
        return fileLog.getLimit();
    }

    public int getCnt() {
        return fileLog.getCnt();
    }

    public String getPath() {
        return fileLog.getPath();
    }

    public String getParent() {
        return fileLog.getParent();
    }

    public com.sap.tc.logging.Formatter getFormatter() {
        if (fileLog != null) {
            return fileLog.getFormatter();
        } else {
            return null;
        }
    }

    public void setFormatter(com.sap.tc.logging.Formatter formatter) {
        if (fileLog != null) {
            fileLog.setFormatter(formatter);
        }
    }

    public void setEffectiveSeverity(int severity) {
        if (fileLog != null) {
            fileLog.setEffectiveSeverity(severity);
        }
    }

    public int getEffectiveSeverity() {
        if (fileLog != null) {
            return fileLog.getEffectiveSeverity();
        } else {
            return 0;
        }
    }

    /**
     * A null value is stored as an empty string, so getHeader never concatenates "null".
     */
    protected synchronized void setHeader(String value) {
        if (value == null) {
            logHeader = "";
        } else {
            logHeader = value;
        }
    }

    public String getHeader() {
        if (fileLog != null) {
            // The header is built in this order: this reader's own header, then the FileLog
            // header, then the formatter's header for that FileLog.
            return logHeader + fileLog.getHeader() + getFormatter().getHeader(fileLog);
        } else {
            return logHeader;
        }
    }

    protected synchronized void setFooter(String value) {
        if (value == null) {
            logFooter = "";
        } else {
            logFooter = value;
        }
    }

    public String getFooter() {
        if (fileLog != null) {
            // The footer is built in the same order as getHeader: own footer, then the FileLog
            // footer, then the formatter footer.
            return logFooter + fileLog.getFooter() + getFormatter().getFooter(fileLog);
        } else {
            return logFooter;
        }
    }

    public String getEncoding() {
        if (fileLog != null) {
            return fileLog.getEncoding();
        } else {
            return null;
        }
    }

    public void setEncoding(String enc) {
        if (fileLog != null) {
            fileLog.setEncoding(enc);
        }
    }

    public int getLogTypeAccessibility() {
        if (fileLog != null) {
            return fileLog.getLogTypeAccessibility();
        } else {
            return 0;
        }
    }

    public void setLogTypeAccessibility(int value) {
        if (fileLog != null) {
            fileLog.setLogTypeAccessibility(value);
        }
    }

    public int getNumberOfLogRecordsWritten() {
        return fileLog.getLoggedCount();
    }

    public boolean beLogged(int severity) {
        // Severity is compared against the FileLog's effective severity. With no FileLog that is
        // 0, so every non-negative severity passes.
        return (severity >= getEffectiveSeverity());
    }

    public Collection getFilters() {
        if (fileLog != null) {
            return fileLog.getFilters();
        } else {
            // With no FileLog, the caller receives the shared immutable empty list.
            return Collections.EMPTY_LIST;
        }
    }

    public void addFilter(com.sap.tc.logging.Filter filter) {
        // Null filters are ignored instead of being passed on.
        if ((fileLog != null) && (filter != null)) {
            fileLog.addFilter(filter);
        }
    }

    public void removeFilter(com.sap.tc.logging.Filter filter) {
        if (fileLog != null) {
            fileLog.removeFilter(filter);
        }
    }

    public void removeFilters() {
        if (fileLog != null) {
            fileLog.removeFilters();
        }
    }

    public void flush() {
        if (fileLog != null) {
            fileLog.flush();
        }
    }

    public boolean isAutoFlush() {
        if (fileLog != null) {
            return fileLog.isAutoFlush();
        } else {
            return true;
        }
    }

    public void setAutoFlush(boolean autoFlush) {
        if (fileLog != null) {
            fileLog.setAutoFlush(autoFlush);
        }
    }

    public void close() {
        if (fileLog != null) {
            fileLog.close();
        }
    }

    public boolean isClosed() {
        if (fileLog != null) {
            return fileLog.isClosed();
        } else {
            return true;
        }
    }

    public void open() {
        if (fileLog != null) {
            fileLog.open();
        }
    }

    public boolean isOpened() {
        if (fileLog != null) {
            return fileLog.isOpened();
        } else {
            return false;
        }
    }

    public int status() {
        return fileLog.status();
    }

    public String getName() {
        return fileLog.getName();
    }

    public String getDescription() {
        return fileLog.getDescription();
    }

    public String getVerInUse() {
        return fileLog.getVerInUse();
    }
    
    /**
     * Returns null instead of throwing on any failure or when the path does not map to a service
     * file name. On success it also updates startCookie, endCookie and, on the first response,
     * fieldCount.
     */
    private LogRecord[] load(String stateCookie, int maxEntries) {
        LogRecord[] records = null;
        try {
            // Stored before the call so that the match methods reuse this count even if the call
            // fails.
            recordToRead = maxEntries;

            String fileName = fileLog.getPattern();

            try {
                // The canonical path gives an absolute name with platform separators, which
                // getWSFileNameForLVFile needs to find the work or cluster segment. If the path
                // cannot be resolved, the pattern is used unchanged.
                fileName = (new File(fileName)).getCanonicalPath();
            }
            catch (IOException e) {
            	LOCATION.traceThrowableT(Severity.ERROR,
                        "File name \"" + fileName + "\" is not correct name of the file.", e);
            }


            // A pattern such as /x/app%g.log becomes /x/app0.log. If that file exists, indexes 1
            // to 99 are tried in turn, and the last existing one is kept. With app0, app1 and app2
            // present, app2.log is read.
            if (fileName.indexOf(FILESET_PATTERN_INDEX) > 0){
                String fileNamePattern = fileName;
                fileName =  fileName.substring(0, fileName.indexOf(FILESET_PATTERN_INDEX)) +
                           "0" + fileName.substring(fileName.indexOf(FILESET_PATTERN_INDEX) + FILESET_PATTERN_INDEX.length());

                if ((new File(fileName)).exists()){
                    String lastFileName = fileName;
                    // The search stops at the first missing index or after index 99.
                    for (int i=1;i<100;i++){
                        fileName =  fileNamePattern.substring(0, fileNamePattern.indexOf(FILESET_PATTERN_INDEX)) +
                           String.valueOf(i) + fileNamePattern.substring(fileNamePattern.indexOf(FILESET_PATTERN_INDEX) + FILESET_PATTERN_INDEX.length());
                        if (!((new File(fileName)).exists())) {
                            fileName = lastFileName;
                            break;
                        }
                        lastFileName = fileName;
                    }
                } else {                    
                	// If index 0 does not exist, the name stays with "0" substituted and is still
                	// passed to the mapping.
                	LOCATION.warningT("No one file is written with the passed pattern \"" + fileName + "\".");                	
                }
            }

            // Null here means the path has neither a work segment nor a cluster/<dir>/log layout,
            // so no remote call is made.
            fileName = getWSFileNameForLVFile(fileName);
            if (fileName != null) {
                ReadLogFile params = new ReadLogFile();
                    // file name (mandatory parameter)
                params.setFilename(fileName);
                // A signed maxEntries chooses the direction: negative reads backward from the
                // cookie.
                params.setMaxentries(maxEntries);
                params.setStatecookie(stateCookie);

                if ((wsFilter != null) && (wsFilter.length() > 0)) {
                    params.setFilter(wsFilter);
                }

                LOCATION.debugT("SAPControl call: " + EOL +
                		"\tEndpoint \t=" + webServiceEndpoint + EOL +
                		"\tFile Name  =" + params.getFilename() + EOL +
                		"\tWS Filter  =" + params.getFilter() + EOL +
                		"\tLanguage   =" + params.getLanguage() + EOL +
                		"\tMax Entries=" + params.getMaxentries() + EOL +
                		"\tStateCookie=" + params.getStatecookie());

                try {
                	long startTimeValue = System.currentTimeMillis();
                    // The shared port is used here without the port lock that the setup calls
                    // take.
                    ReadLogFileResponse response = port.readLogFile(params);
                    LOCATION.infoT("LV_PERF[ load("+webServiceEndpoint+"): SAPControl.ReadLogFile]: " + (System.currentTimeMillis() -  startTimeValue)+ " milliseconds.");

                    // Saving both cookies lets the next readPrev* or readNext* continue from this
                    // page's edges.
                    startCookie = response.getStartcookie();
                    endCookie = response.getEndcookie();
                    // Only the first response fixes fieldCount. The format "Line" means the whole
                    // line is one field; any other format counts '#'-separated names.
                    if (fieldCount == UNSPECIFIED) {
                        String format = response.getFormat();
                        if (format.equalsIgnoreCase("Line")) {
                            fieldCount = 1;
                        } else {
                            fieldCount = calculateFieldCount(format);
                        }
                    }
                    records = convert(response);
                    
                    if (LOCATION.beDebug()) {
                    	StringBuffer recordsInfo = new StringBuffer();
                    	recordsInfo.append("[SMD_CALL] SAPControl result LogRecords: ");
                    	recordsInfo.append(EOL);
                    	for(int i=0;i<records.length;i++){
	                		recordsInfo.append(i);
	                		recordsInfo.append('>');
	                		recordsInfo.append(records[i]);
	                		recordsInfo.append(EOL);
                    	}
                    			
						LOCATION.debugT(recordsInfo.toString());                						
					}
                    LOCATION.debugT("LV_PERF[ load("+webServiceEndpoint+"): SAPControl.ReadLogFile -> LogRecord[] ]: " + (System.currentTimeMillis() -  startTimeValue) + " milliseconds.");

                   
                } catch (RemoteException e) {
                	LOCATION.traceThrowableT(Severity.ERROR,
                            "SAPControl call: " + EOL +
                            "\tEndpoint \t=" + webServiceEndpoint + EOL +
                            "\tFile Name  =" + params.getFilename() + EOL +
                            "\tWS Filter  =" + params.getFilter() + EOL +
                            "\tLanguage   =" + params.getLanguage() + EOL +
                            "\tMax Entries=" + params.getMaxentries() + EOL +
                            "\tStateCookie=" + params.getStatecookie() + EOL +
                            "Unable to retrieve log records, due to: " + e.getMessage(), e);                    
                    // Rethrown as a RuntimeException, which the outer catch below absorbs, so load
                    // still returns null.
                    throw new RuntimeException("Unable to retrieve log records, due to: " + e.getMessage());
                }
            } else {
            	LOCATION.infoT("Wanted (requested) file \"" + fileLog.getPath() +
                        "\" is not registered on SAPControl web service.");
            }
        } catch (Exception e) {
        	// Every exception from the steps above ends here and is only logged, so records stays
        	// null.
        	LOCATION.infoT("LOAD::THERE WAS A PROBLEM READING '" + fileLog.getPath() + "' -> exception: " + e);
        	LOCATION.catching("SAPControlWebSvcReadLogFile.load()_CATCHING:SAPControl call: " + EOL +
                    "\tEndpoint \t=" + webServiceEndpoint + EOL +
                    "\tFile Name  =" + fileLog.getPattern() + EOL +
                    "\tWS Filter  =" + wsFilter + EOL +
                    "\tMax Entries=" + maxEntries + EOL +
                    "\tStateCookie=" + stateCookie + EOL, e);           
        }
        return records;
    }

    /**
     * Maps LV getPattern to WS file name
     */
    private String getWSFileNameForLVFile(String lvLogFileName) {
        String result = null;
        // A path containing /work/ maps to the part starting at "work". For example,
        // /usr/x/work/dev.trc becomes work/dev.trc.
        if ( (lvLogFileName.indexOf(File.separator + "work" + File.separator) >= 0) && checkIfKeyWordIsPathSegment(lvLogFileName) ) {
            result = lvLogFileName.substring(lvLogFileName.indexOf(File.separator + "work" + File.separator) + File.separator.length());
        } else if ( (lvLogFileName.indexOf(File.separator + "cluster" + File.separator) >= 0) && checkIfKeyWordIsPathSegment(lvLogFileName) ) {
            // Skips past the separator, "cluster" and the separator after it, which is 8
            // characters with a one-character separator. /a/j2ee/cluster/server0/log/x.log leaves
            // server0/log/x.log.
            String resultCandidate = lvLogFileName.substring(lvLogFileName.indexOf(File.separator + "cluster" + File.separator) + File.separator.length() + 8);
            int fileSeparatorIdx = resultCandidate.indexOf(File.separator);
            // Mapping requires a non-empty directory right after cluster, followed by a segment
            // that starts with "log".
            if ( (fileSeparatorIdx > 0) &&
                 resultCandidate.substring(fileSeparatorIdx + File.separator.length()).startsWith("log") ) {
                // Steps back by the length of "j2ee" plus a separator, giving
                // j2ee/cluster/server0/log/x.log in the example above.
                result = lvLogFileName.substring(lvLogFileName.indexOf(File.separator + "cluster" + File.separator) + File.separator.length() -
                                                 ("j2ee" + File.separator).length());
            }
        }

        return result;
    }

    /**
     * Checks whether "work" or "cluster" is one of the segments of the path.
     */
    private boolean checkIfKeyWordIsPathSegment(String lvLogFileName) {
        // Segments are compared case-insensitively. Either keyword satisfies the check, whichever
        // branch called it.
        for (StringTokenizer pathSegments = new StringTokenizer(lvLogFileName, File.separator, false);
             pathSegments.hasMoreTokens();) {
            String pathSegment = pathSegments.nextToken();
            if (pathSegment.equalsIgnoreCase("work") || pathSegment.equalsIgnoreCase("cluster")) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method returns the number of fields supposed to be in the LogRecord,
     * counted from the '#' delimited format; -1 for an empty format.
     * It is called on the first load and the result is kept in the fieldCount
     * variable to split the tab delimited fields.
     */
    private static int calculateFieldCount(String filter) {
        // Counts one field plus one per '#'. For example, "Time#Severity#Text" gives 3 and "A"
        // gives 1.
        int count;
        if (filter.length() > 0) {
            count = 1;
            for (int i = 0; i < filter.length(); i++) {
                int ch = filter.charAt(i);
                if (ch == FILTER_DELIMITER) {
                    count++;
                }
            }
        } else {
            count = -1;
        }
        return count;
    }

    /**
     * Produces one array slot per returned line. A slot is null when convert produces no record
     * for that line.
     */
    private LogRecord[] convert(ReadLogFileResponse response) {
        String[] lines = response.getFields();
        String format = response.getFormat();

        logResponse(format, lines);

        LogRecord[] records = new LogRecord[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] fields = extractFields(lines[i]);
            records[i] = convert(fields, lines[i]);
        }
        return records;
    }

	private void logResponse(String format, String[] lines) {
		// The dump of raw lines is built only when debug tracing is on, to avoid the string work
		// otherwise.
		if (LOCATION.beDebug()) {
			StringBuffer linesInfo = new StringBuffer();
			linesInfo.append("[SMD_CALL] SAPControl result format is: \"");
			linesInfo.append(format);
			linesInfo.append("\" and readed lines are: ");
			linesInfo.append(EOL);
			for (int i=0;i<lines.length;i++) {
					linesInfo.append(i);
					linesInfo.append('>');
					linesInfo.append(lines[i]);
					linesInfo.append(EOL);
				}
				LOCATION.debugT(linesInfo.toString());
			} 
	}
    
    /**
     * Splits on tabs until fieldCount-1 fields are collected, and the rest goes into the last
     * field. With fieldCount 3, "a\tb\tc\td" gives [a, b, c\td].
     */
    private String[] extractFields(String line) {
        List tokens = new ArrayList();
        StringBuffer token = new StringBuffer();

        for (int i = 0; i < line.length(); i++) {
        	char c = line.charAt(i);
            // With fieldCount 1, size 0 already equals fieldCount-1, so no tab splits the line.
            // With -1 the test never matches, so every tab splits.
            if ((c != FIELD_DELIMITER) 
        		|| (tokens.size() == fieldCount-1))  {
                token.append(c);
            } else {
                tokens.add(token.toString());
                token.delete(0, token.length());
            }
        }

        // The final token is always added, so a line with n splitting tabs yields n+1 fields and
        // an empty line yields one empty field.
        tokens.add(token.toString());
        String[] fields = new String[tokens.size()];
        fields = (String[]) tokens.toArray(fields);
        return fields;
    }

    /**
     * For ListLog, fields[0] holds the record version and fields[2] the timestamp. Versions other
     * than 1.5 and 2.0 return null.
     */
    private LogRecord convert(String[] fields, String line) {
        Date date;
        LogRecord record = null;
        if (logFileFormatterType.equalsIgnoreCase("ListLog")) {
            // Version 1.5 accepts only 22 or 25 fields. Any other count leaves record null.
            if (fields[0].equals("1.5")) {
                try {
                    String datetime = fields[2];
                    // A timestamp that cannot be parsed aborts the whole load through a
                    // RuntimeException, not just this line.
                    date = WSMappingConstants.DateFormat_WS_DATE_TIME_FORMAT.parse(datetime);
                } catch (ParseException e) {
                	LOCATION.traceThrowableT(Severity.ERROR, TIME_FIELD_PARSING_ERROR, e);
                    throw new RuntimeException(TIME_FIELD_PARSING_ERROR + e.getMessage());
                }

                if (fields.length == 22) {
                    record = new LogRecordExposer(fields[1], date, fields[3], Severity.parse(fields[16]),
                            fields[5], new String[]{fields[17]}, "", 0, 0, fields[12],
                            com.sap.tc.logging.MsgType.parse(fields[18]), fields[19], fields[20], fields[21],
                            new Object[0], fields[4], fields[6], fields[7], fields[8], fields[9], fields[10],
                            fields[11], true);
                } else if (fields.length == 25) {
                    // The 25-field layout takes the last constructor text argument from field 24
                    // instead of 21, because fields 21 to 23 carry the DSR values set below.
                    record = new LogRecordExposer(fields[1], date, fields[3], Severity.parse(fields[16]),
                            fields[5], new String[]{fields[17]}, "", 0, 0, fields[12],
                            com.sap.tc.logging.MsgType.parse(fields[18]), fields[19], fields[20], fields[24],
                            new Object[0], fields[4], fields[6], fields[7], fields[8], fields[9], fields[10],
                            fields[11], true);
                    int dsrCounter = -1;
                    try {
                        // A counter that is not a number is recorded as -1.
                        dsrCounter = Integer.parseInt(fields[23]);
                    } catch (NumberFormatException nfe) {}
                    record.setDSRCounter(dsrCounter);
                    record.setDSRRootContextID(fields[21]);
                    record.setDSRConnection(fields[22]);

                }
            } else if (fields[0].equals("2.0")) {
                // Version 2.0 uses the same field positions as the 25-field 1.5 layout and adds a
                // group name in field 13 and group level and indent in fields 14 and 15.
                try {
                    String datetime = fields[2];
                    date = WSMappingConstants.DateFormat_WS_DATE_TIME_FORMAT.parse(datetime);
                } catch (ParseException e) {
                	LOCATION.traceThrowableT(Severity.ERROR, TIME_FIELD_PARSING_ERROR, e);
                    throw new RuntimeException(TIME_FIELD_PARSING_ERROR + e.getMessage());
                }
                
                // Level and indent default to 0 when their fields are not integers.
                int groupLevel = 0;
                try {
                    groupLevel = Integer.parseInt(fields[14]);
                } catch (NumberFormatException nfe) {}
                int groupIndent = 0;
                try {
                    groupIndent = Integer.parseInt(fields[15]);
                } catch (NumberFormatException nfe) {}

                record = new LogRecordExposer(fields[1], date, fields[3], Severity.parse(fields[16]),
                        fields[5], new String[]{fields[17]}, fields[13], groupLevel, groupIndent,
                        fields[12], com.sap.tc.logging.MsgType.parse(fields[18]), fields[19], fields[20],
                        fields[24], new Object[0], fields[4], fields[6], fields[7], fields[8], fields[9], fields[10],
                        fields[11], true);

                int dsrCounter = -1;
                try {
                    dsrCounter = Integer.parseInt(fields[23]);
                } catch (NumberFormatException nfe) {}
                record.setDSRCounter(dsrCounter);
                record.setDSRRootContextID(fields[21]);
                record.setDSRConnection(fields[22]);

            }
        } else if (logFileFormatterType.equalsIgnoreCase("TextFormatTrace") || 
        		 logFileFormatterType.equalsIgnoreCase("Text")  || 
        		 logFileFormatterType.equalsIgnoreCase("Line") ){ 
        	// Text-style formats ignore the split fields and reparse the raw line. A parse failure
        	// is logged and leaves this record null.
        	TraceFormatter trFormatter = new TraceFormatter();
        	try {
				record = trFormatter.parseMsg(line);
			} catch (ParseException e) {
				LOCATION.traceThrowableT(Severity.ERROR,"Unable to convert with TraceFormatter log information:\n\r\"" + line +
                        "\"\n\rdue to: "+e.getMessage(),e);
			}
        } else {
        	// Any other formatter type aborts the whole load.
        	LOCATION.errorT(UNKNOWN_LOG_FORMAT_ERROR);
            throw new RuntimeException(UNKNOWN_LOG_FORMAT_ERROR);
        }
        return record;
    }

    /**
     * Extracts the correlator id from an extern UID of 48 characters:
     * the last 16 characters are read as a hexadecimal 64 bit value.
     *
     * @param uid -
     *            extern UID
     * @return the correlator id, or -1 if it cannot be extracted
     */
    static String getCorrelatorID(String uid) {
        long correlatorID = -1L;
        // Only a 48-character UID is parsed; any other length or null gives "-1".
        if (uid != null && uid.length() == 48) { // 32 + 16 (signs)
            try {
                // The last 16 hex digits are parsed as two 8-digit halves and joined, so values
                // with the top bit set do not overflow Long.parseLong. For example,
                // "0000000100000002" gives 4294967298.
                correlatorID = (Long.parseLong(uid.substring(32, 40), 16) << 32) |
                               Long.parseLong(uid.substring(40, 48), 16);
            } catch (Exception e) {
                // Any parse error yields the same "-1" as an unusable UID.
                correlatorID = -1L;
            }
        }

        return String.valueOf(correlatorID);
    }

    public FileLog getFileLog() {
        return fileLog;
    }

    public String getWsFilter() {
        return wsFilter;
    }

    /**
     * Takes effect on the next load. Null or empty sends no filter.
     */
    public void setWsFilter(final String filter) {
        this.wsFilter = filter;
    }

    public String getLogFileFormatterType() {
        return logFileFormatterType;
    }

    /**
     * Must be called before the first read. See the logFileFormatterType field.
     */
    public void setLogFileFormatterType(final String formatterType) {
        this.logFileFormatterType = formatterType;
    }

    private ArrayList getArrayListFor(String someStateCookie, int numMsg) {
        try {
            // If load returns null, Arrays.asList throws, and the catch below turns that into a
            // null return.
            return new ArrayList(java.util.Arrays.asList(load(someStateCookie, numMsg)));
        } catch (Exception e) {
        	LOCATION.traceThrowableT(Severity.ERROR,"Could not read log records, because of: " + e.getMessage(), e);            
        }

        return null;
    }

    private ILoggingResultSet getResultSetFor(String someStateCookie, int numMsg) {
        // The result set is created before loading so that the failure path can carry the status
        // and exception back to the caller.
        LogRecordResultSet_LVCopy resultSet = new LogRecordResultSet_LVCopy();
        try {

            LogRecord[] result = load(someStateCookie, numMsg);

            // Forward reads keep the service order. Backward reads are added last to first, so a
            // backward read returns in reversed order.
            if (numMsg >= 0) {
                for (int i = 0; i < result.length; i++) {
                    resultSet.add(result[i]);
                }
                return resultSet;
            } else  {
                // A backward read that fails or returns nothing yields an empty result set with
                // normal status.
                if ((result != null) && (result.length > 0)){
                    for (int i = result.length-1; i >= 0; i--) {
                        resultSet.add(result[i]);
                    }
                    return resultSet;
                } else {
                    return resultSet;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null from load with a non-negative count, sets the status
            // and exception on the result set that is returned.
            resultSet.setStatus(-1);
            resultSet.setException(e);
        }
        return resultSet;
    }

    /**
     * Shows the shared endpoint together with this instance's cookies and last count. The start
     * cookie line ends with "\n\r" rather than EOL.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("Log Reader: [");
        result.append(fileLog.getPath());
        result.append("]\tformatter=[");
        result.append(logFileFormatterType);
        result.append("]");
        result.append(EOL);

        result.append("SAP Control: [");
        result.append(webServiceEndpoint);
        result.append("], Records To Read(Last Call)=[");
        result.append(recordToRead);
        result.append("]");
        result.append(EOL);
        
        result.append("WS Filter=[");
        result.append(wsFilter);
        result.append("]\n\rStart Cookie=[");
        result.append(startCookie);
        result.append("]");
        result.append(EOL);

        result.append("End Cookie=[");
        result.append(endCookie);
        result.append("]");
        return result.toString();
    }
}
