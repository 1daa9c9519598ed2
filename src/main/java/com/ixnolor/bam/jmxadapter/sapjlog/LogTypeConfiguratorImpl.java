/*
 * Creates log handlers from class names in configuration properties and hooks each one into the
 * SAP logging event dispatcher and a socket registration dispatcher. It also feeds each handler
 * the dispatcher-node log files listed by a web service. configure drives the whole path: for each
 * handler it instantiates the class, lets the handler configure itself, collects the reader
 * metadata it returns, optionally adds it as a listener and registers dispatcher logs. Once every
 * handler exists, it registers ASCII log files through an ASCIILogHandler found among them. The
 * reader set is static and shared across instances, while the handler set belongs to each
 * instance.
 */
package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.tc.logging.ConsoleLog;
import com.sap.tc.logging.EventDispatcher;
import com.sap.tc.logging.EventDispatcherFactory;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.NewLogEvent;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.XMLFormatter;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.sap.tc.logviewer.wsproxy.types.LogFile;
import com.ixnolor.bam.application.LogRegistrationResult;
import com.ixnolor.bam.jmxadapter.LogTypeConfigurator;
import com.ixnolor.bam.jmxadapter.asciilog.impl.ASCIILogFileProperties;
import com.ixnolor.bam.logcontroller.AbstractBAMLogReader;
import com.ixnolor.bam.logcontroller.ws.SAPControlWebSvcReadLogFile;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.Tracer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;

/**
 * This configurator implementation creates and configures the log handlers
 * named in the properties, registers them as log listeners and registers
 * the dispatcher node logs and the ASCII log files.
 */
public class LogTypeConfiguratorImpl implements LogTypeConfigurator {

  private static final Logger LOG = new Logger(LogTypeConfiguratorImpl.class);

  private static final Tracer TRACE = new Tracer(LogTypeConfiguratorImpl.class);

  private static final Location LOCATION = Location.getLocation(LogTypeConfiguratorImpl.class);
  /**
   * Shared by all instances, so every handler configured by any instance is added to this one
   * dispatcher.
   */
  private static final SocketLogRegistrationDispatcher socketLogRegistrationDispatcher = new SocketLogRegistrationDispatcher();

  private static final String FS = System.getProperty("file.separator");
  
  /**
   * Built with the platform separator, so on Unix this is "j2ee/cluster/dispatcher"; it is matched
   * as a prefix of web service file names.
   */
  private static final String dispatcherPatternStr = 
  		"j2ee" + FS + "cluster" + FS + "dispatcher";
  		
  /**
   * Static and never cleared, so it accumulates reader metadata from every configure call on every
   * instance, and configure returns this same set.
   */
  private static Set readers = new HashSet();
  
  
  private Set handlers = new HashSet();

  /**
   * get the handlers
   * 
   * @return the configured handlers
   */
  public Set getHandlers() {
    // Returns the live set, so callers see handlers added by later configure calls.
    return handlers;
  }
  


  /**
   * Create all handlers and configure them.
   * 
   */
  public Set configure(Properties props, MBeanServer mbeanServer, Properties propertiesFromJ2EE) {
    // read and create all handlers...
    Iterator iter = props.keySet().iterator();
    EventDispatcher evtDispatcher = EventDispatcherFactory.getEventDispatcher();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      
      // Any key with this prefix counts, for example "sapjlog.handler.1"; its value must name a
      // class with an accessible no-arg constructor. Properties iterates in hash order, so the
      // order in which handlers are created is unspecified.
      if (key.startsWith("sapjlog.handler")) {
        String logHandlerName =   (String) props.get(key);
        Class clazz = null;
        try {
          clazz = Class.forName(logHandlerName);
      
          LogListener logHandler = (LogListener) clazz.newInstance();
          Set readerMetaData  = logHandler.configure(props, mbeanServer, propertiesFromJ2EE);
          if ( readerMetaData != null  &&  readerMetaData.size() > 0 ) {
          	readers.addAll(readerMetaData);
          }
			    // Boolean.valueOf is true only for "true" in any case; a missing property gives
			    // false. With use_WS set, the listener is added only if DoRegisterLogListener is
			    // also true; otherwise it is always added.
			    if (Boolean.valueOf(propertiesFromJ2EE.getProperty("use_WS")).booleanValue()) {
			    	if (Boolean.valueOf(propertiesFromJ2EE.getProperty("DoRegisterLogListener")).booleanValue()) {
			        evtDispatcher.addListener(logHandler);
			    	}
			    } else {
			    	evtDispatcher.addListener(logHandler);
            
          }
          // Runs whether or not the handler became a listener.
          registerLogsFromTheDispatcherNode(logHandler);	
          handlers.add(logHandler);
          socketLogRegistrationDispatcher.addLogListener(logHandler);
       
        } catch (ClassNotFoundException ex) {
          // Any reflection failure aborts the whole configure call, but handlers set up earlier in
          // the loop stay registered in both dispatchers and in the sets.
          throw new BAMRuntimeException(LOG.getLocation(), "Unable to configure handler: "
              + logHandlerName, ex);
        } catch (InstantiationException ex) {
          throw new BAMRuntimeException(LOG.getLocation(), "Unable to configure handler: "
              + logHandlerName, ex);
        } catch (IllegalAccessException ex) {
          throw new BAMRuntimeException(LOG.getLocation(), "Unable to configure handler: "
              + logHandlerName, ex);
        }
      }
    }
    
    // Must run after the loop, because it looks for its handler among those just added to
    // handlers.
    registerASCIILogs(propertiesFromJ2EE);

    return readers;
  }
  
  
  
  /**
   * Passes the dispatcher node logs registered on the web service to the
   * given handler as new log events.
   * 
   */
  private void registerLogsFromTheDispatcherNode(LogListener logHandler) {
  	try {
  		// Every failure in this block, including an unsupported format, is caught below. One bad
  		// entry therefore stops the remaining files for this handler, but not configure.
  		LogFile[] registeredLogFilesOnTheWebService = SAPControlWebSvcReadLogFile.getLogFilesRegisteredOnWS();
  		if (registeredLogFilesOnTheWebService != null) {
    		for (int i=0; i < registeredLogFilesOnTheWebService.length; i++) {
      		if (registeredLogFilesOnTheWebService[i].hasFilename()) {
      			String fileName = registeredLogFilesOnTheWebService[i].getFilename();
      			// only the logs of the dispatcher node
      			if (fileName.startsWith(dispatcherPatternStr)) {
      				String fileFormat = registeredLogFilesOnTheWebService[i].getFormat();
      				// Entries of this format are skipped; any other format must map to a formatter
      				// or the whole scan ends.
      				if (!fileFormat.equals("J2EE Fileset Part")) {
      			    String oneDirUp = ".." + FS;
      			    // Prefixes three parent-directory steps, giving for example
      			    // "../../../j2ee/cluster/dispatcher/..." on Unix, resolved against the working
      			    // directory.
      			    String pattern = oneDirUp + oneDirUp + oneDirUp + fileName;
      					
      					Formatter formatter = getConvertedFormatter(fileFormat);
      					if (formatter == null) {
      						throw new IllegalArgumentException("There is no appropriate Log Formatter for \""+registeredLogFilesOnTheWebService[i].getFormat()+"\" log file format.");
      					}
      					Log log = new FileLog(pattern, formatter);
      					if(!(log instanceof ConsoleLog)) {
      	          NewLogEvent le = new NewLogEvent(log);
      	          logHandler.handleEvent(le);
                }
      				}
      			}
      		}
    		}
  		}
  		
  	} catch (Exception e)  {
  		// the hint is printed only if SAPSYSTEM is undefined
  		LOCATION.traceThrowableT(
          Severity.ERROR,
          "Error while reading information from web service: SAP Instance Agent (web method: ListLogFiles).",
          e 
      );
  		// The console hint appears only when the SAPSYSTEM system property is absent; the trace
  		// entry above is written either way.
  		String sysNum = System.getProperty("SAPSYSTEM");
      if (sysNum == null) {
        System.out.println("Please put the correct properties 'Logviewer_WS_host' and 'Logviewer_WS_inst_num' in '/server/LogViewerServer.properties' property file.");
      }
    }
  }
  

  /**
   * Maps a web service log format name ("Text", "J2EE Fileset" or
   * "SAP Syslog") to a formatter; returns null for any other format.
   * 
   */
  private Formatter getConvertedFormatter(String logFormat ) {
  	Formatter result = null;
		// Matching is exact and case-sensitive.
		if (logFormat.equals("Text")) {
			result = new TraceFormatter();
		} else if (logFormat.equals("J2EE Fileset")) {
			result = new ListFormatter();
		} else if (logFormat.equals("SAP Syslog")) {
			result = new XMLFormatter();
		}
		return result;
  }
  


  /**
   * Registers ASCII log files.
   * 
   * @param propertiesFromJ2EE
   */
  public void registerASCIILogs(Properties propertiesFromJ2EE) {
    ASCIILogFileProperties props = new ASCIILogFileProperties(propertiesFromJ2EE);
    List logFiles = props.getASCIILogFiles();
    // With no ASCII files configured, it returns without looking for a handler and without a
    // warning.
    if (logFiles.isEmpty()) {
      return;
    }
    ASCIILogHandler alh = null;
    // Takes the first ASCIILogHandler in HashSet order; if several exist, which one is chosen is
    // unspecified.
    for (Iterator handlerIter = handlers.iterator(); handlerIter.hasNext();) {
      LogListener listener = (LogListener) handlerIter.next();
      if (listener instanceof ASCIILogHandler) {
        alh = (ASCIILogHandler) listener;
        break;
      }
    }
    TRACE.traceInfo("Registering ASCII logs: " + logFiles.toString());
    if (alh != null) {
      for (Iterator iter = logFiles.iterator(); iter.hasNext();) {
        String fileName = (String) iter.next();
        try {
          Log log = new FileLog(fileName);
          IReadableLog readableLog = AbstractBAMLogReader.createReadableLog(log);
          // A missing or empty header gets a trace formatter. A file with a header is registered
          // only if its own formatter is the trace type.
          if (readableLog.getHeader() == null || readableLog.getHeader().equals("")) {
            readableLog.setFormatter(new TraceFormatter());
          } else {
            String formatterType = readableLog.getFormatter().getFormatterType().toString();
            if (!formatterType.equals(FormatterType.TRACEFORMAT.toString())) {
              LOCATION.debugT("ASCII path skip file: found " 
                      + formatterType + " formatter for log " + fileName);
              continue;
            }
          }
          LOCATION.debugT("ASCII path registering: log " + fileName);
          LogRegistrationResult result = alh.registerLogMBean(readableLog);
          LOCATION.debugT("ASCII path registration result: "
              + result.toString());
        } catch (Exception ex) {
          LOCATION.traceThrowableT(
            Severity.ERROR, 
            "ASCII path registration error: log " + fileName,
            ex);
        }
      }
    } else {
      // Reached when ASCII files are configured but no handler of the needed type was created.
      LOG.logWarning("No handler found to register ASCII-type logs: "
          + logFiles.toString());
    }
  }
}
