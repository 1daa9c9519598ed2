package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.engine.services.jmx.exception.JmxSecurityException;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.jmx.ObjectNameFactory;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.LocalizationException;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.NewLogEvent;
import com.sap.tc.logging.ReleaseLogEvent;
import com.sap.tc.logging.RemoveLogEvent;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.ixnolor.bam.application.LogRegistrationResult;
import com.ixnolor.bam.j2ee.services.logviewer.LogViewer;
import com.ixnolor.bam.jmx.connector.J2EELVServer;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.jmxadapter.AbstractLogMBean;
import com.ixnolor.bam.jmxadapter.ArchiveInfo;
import com.ixnolor.bam.jmxadapter.ArchiveLogMBean;
import com.ixnolor.bam.jmxadapter.LVConstants;
import com.ixnolor.bam.jmxadapter.util.JMXMBeanHelper;
import com.ixnolor.bam.jmxadapter.util.LogDirectory;
import com.ixnolor.bam.logcontroller.AbstractBAMLogReader;
import com.ixnolor.bam.logcontroller.MetaDataOfReader;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.LogTypeEnumeration;
import com.ixnolor.bam.util.LogViewerResourceAccessor;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.Tracer;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Abstract class for Application logs, Cookie Logs, SAP J Logs registration.
 */
public abstract class AbstractFileLogHandler implements LogListener {

  private static final Tracer TRACE = new Tracer(AbstractFileLogHandler.class);
  private static final Logger LOG = new Logger(AbstractFileLogHandler.class);
  /**
   * An empty domain in an ObjectName stands for the MBean server's default domain.
   */
  private static final String DEFAULT_OBJECT_NAME_DOMAIN = "";

  /**
   * The JMX server
   */
  protected MBeanServer mbeanServer;
  /**
   * Static, so all handlers share one value, and each configure call overwrites it for every
   * instance.
   */
  protected static Properties propertiesFromJ2EE;

  /**
   * Supported formatter id for matching events 
   */
  protected String supportedFormatID;

  public AbstractFileLogHandler() {
  }

  /**
   * Initialize the AbstractFileLogHandler
   * @param props
   * @param theMBeanServer
   * @param propertiesFromJ2EE
   * @return a Set containing the configured readers
   */
  public Set configure(Properties props, MBeanServer theMBeanServer, Properties propertiesFromJ2EE) {
    this.mbeanServer = theMBeanServer;
    this.propertiesFromJ2EE = propertiesFromJ2EE;
    MetaDataOfReader reader = getMetaDataOfReader();
    TRACE.traceInfo("Configuring reader " + (reader != null ? reader.getReaderDescription() + " " + reader.getReaderClassName() : "(null)"));
    Set result = new HashSet();
    // HashSet accepts null, so a subclass returning no reader still yields a set with one null
    // element.
    result.add(reader);
	return result;
  }

  /**
   * The registerLogMBean is provided for backward compatibility e.g. Monitoring
   * team for log default to the true of parameter logFromLogging.
   *
   * @param log of type IReadableLog
   * @return LogRegistrationResult
   */
  public LogRegistrationResult registerLogMBean(IReadableLog log) {

    return registerLogMBean(log, true, LogTypeEnumeration.LVLOG_TYPE);
  }

  /**
   * The registerArchiveLogMBean is provided for backward compatibility e.g.
   * Monitoring team for archived logs. Default to the true of parameter logFromLogging.
   *
   * @param log of type IReadableLog
   * @param archiveInfo archive information for log
   * @return LogRegistrationResult
   */
  public LogRegistrationResult registerArchiveLogMBean(IReadableLog log, ArchiveInfo archiveInfo) {

    return registerArchiveLogMBean(log, true, LogTypeEnumeration.ARCHIVE_TYPE, archiveInfo);
  }

  /**
   * Check that the passed Formatter is of correct type Cookie Formatter,
   * Application Formatter and SAP_J Formatter.
   *
   * @param formatterType as passed by log.
   * @return is boolean checkFormatterType
   */
  public abstract boolean checkFormatterType(FormatterType formatterType);

  /**
   * Create the JMX MBean
   *
   * @param oLog represents give log of type <code>IReadableLog</code>
   * @return an AbstractLogMBean containing oLog
   */
  public abstract AbstractLogMBean createMBean(IReadableLog oLog);

  /**
   * Create the ArchiveLog JMX MBean; not supported by default.
   */
  public ArchiveLogMBean createArchiveMBean(IReadableLog log, ArchiveInfo archiveInfo) {
    throw new UnsupportedOperationException("No archive support for this log: " + log.getFileName());    
  }

  /**
   * Process <code>IReadableLog</code> log, register it with JMX MBean Server and finally
   * wrap it with LogRegistrationResult (containing attribute objectName).
   *
   * @param log of type IReadableLog: IReadableLog Interface, which extends ILog
   * and ILogLocations to provide additional methods for interaction with a log
   * which is inside the J2EE Engine Logging system.
   * @param isLogFromLogging of type boolean: get and setLogFromLogging-method
   * of IReadableLog to identify if the ReadableLog has been created from
   * Logging (if true) or from JLOG (if false) - when it has been created
   * using LogMgr.openLog(...). Please be aware that if you create an new
   * instance of ReadableLog using the constructor you will have to set this
   * property.
   * @param logType of type LogTypeEnumeration: current Log or an archive Log.
   * @return LogRegistrationResult containing ObjectName of registered MBean.
   */
  public LogRegistrationResult registerLogMBean(IReadableLog log, boolean isLogFromLogging, LogTypeEnumeration logType) {
    boolean isCorrectFormatter = false;
    LogRegistrationResult result = null;

    // Returns null when the log or its formatter is null; callers must allow for a null result.
    if ((log != null) && (log.getFormatter() != null)) {
      isCorrectFormatter = checkFormatterType(log.getFormatter().getFormatterType());
      if ((log.getFormatter().isParsable()) && (isCorrectFormatter)) {

        AbstractLogMBean logMBean = createMBean(log);

        /** result consists of ObjectName of registered mbean **/
        result = registerLogAsMBean(log, logMBean, logType);
      } else {
        // Status 2: the log is not parsable or its formatter type is not handled by this subclass,
        // and no MBean is created.
        result = new LogRegistrationResult(null, 2, log.getPattern(), log.getFormatter().getFormatterType().toString());
      }
    }
    return result;
  }

  /**
   * Registers an archived log with the JMX MBean Server.
   */
  public LogRegistrationResult registerArchiveLogMBean(IReadableLog log, boolean isLogFromLogging, LogTypeEnumeration logType, ArchiveInfo archiveInfo) {

    boolean isCorrectFormatter = false;
    LogRegistrationResult result = null;
    // Unlike the current-log variant, nothing is checked for null here; log and its formatter must
    // both be set.
    isCorrectFormatter = checkFormatterType(log.getFormatter().getFormatterType());
    if ((log.getFormatter().isParsable()) && (isCorrectFormatter)) {

      // The default createArchiveMBean throws UnsupportedOperationException, so a subclass without
      // archive support fails here for any parsable, matching log.
      ArchiveLogMBean logMBean = createArchiveMBean(log, archiveInfo);
      result = registerLogAsMBean(log, logMBean, logType);     
    } else {
      result = new LogRegistrationResult(null, 2, log.getPattern(), log.getFormatter().getFormatterType().toString());
    }
    return result;
  }

  /**
   * Registers the log mbean
   *
   * @param log current log to be registered with JMX Server
   * @return LogRegistrationResult describing the outcome of the registration
   */
  public LogRegistrationResult registerLogAsMBean(IReadableLog log, AbstractLogMBean logMBean, LogTypeEnumeration logType) {
    //Display name falls back to the log pattern
    String displayName = log.getName() == null ? log.getPattern() : log.getName();
    // The ObjectName key comes from the pattern, not the display name, so two logs with the same
    // pattern map to one MBean.
    String logName = log.getPattern();

    ObjectName objectName = null;
    try {
      final Hashtable table = new Hashtable();
      table.put("j2eeType", logType.toString());
      table.put("name", JMXMBeanHelper.validateObjectName(logName));
      // Cluster keys carry a quoted empty value, because an ObjectName property value may not be
      // empty unless quoted.
      table.put("SAP_J2EEClusterNode", "\"\"");
      table.put("SAP_J2EECluster", "\"\"");
      //Dispatcher logs have a display name starting with ".."
      table.put(LVConstants.NODE_TYPE, displayName.startsWith("..") ? LVConstants.NODE_TYPE_DISPATCHER : LVConstants.NODE_TYPE_SERVER);

      // Invalid key values make this throw MalformedObjectNameException, which is returned below
      // as status -1.
      objectName = new ObjectName(DEFAULT_OBJECT_NAME_DOMAIN, table);
      boolean isMbeanServerReliable = false;
      // Starts true, so with no MBean server registration is skipped and only the lookup path
      // runs.
      boolean isRegistered = true;
      try {
        if (mbeanServer != null) {
          isRegistered = mbeanServer.isRegistered(objectName);
        }
        isMbeanServerReliable = true;
      } catch (Exception e) {
        isMbeanServerReliable = false;
        isRegistered = false;
      }

      if (isMbeanServerReliable && !isRegistered) {
        TRACE.traceInfo("Registering Log:[" + displayName + "] with Formatter: ["
            + log.getFormatter().getFormatterType().toString() + "]" + "ObjectName: " + objectName);

        final ObjectName objName = objectName;
        // Runs with this class's permissions rather than those of every caller on the stack.
        PrivilegedExceptionAction privAct = new PrivilegedExceptionAction() {

          public Object run() throws Exception {
            // Takes the name from the server, since an MBean implementing MBeanRegistration may
            // change its name in preRegister.
            return mbeanServer.registerMBean(logMBean, objName).getObjectName();
          }
        };
        objectName = (ObjectName) AccessController.doPrivileged(privAct);
        // Only current logs are added to the log directory; archived logs are not.
        if (logType != LogTypeEnumeration.ARCHIVE_TYPE) {
          this.addToDirectory(log.getPattern(), log.getLimit(), log.getCnt(), null, objectName);
        }
        TRACE.traceInfo("Registered Log:[" + log.getPattern() + "] with Formatter: ["
            + log.getFormatter().getFormatterType().toString() + "]" + "ObjectName: " + objectName);
        return new LogRegistrationResult(objectName, 0, log.getPattern(), log.getFormatter().getFormatterType().toString());
      }

      // Already registered, or the server state is unknown: report the existing MBean with status
      // 1 instead of registering again.
      final ObjectName objName = objectName;
      PrivilegedExceptionAction privAct = new PrivilegedExceptionAction() {

        public Object run() throws Exception {
          return mbeanServer.getObjectInstance(objName).getObjectName();
        }
      };
      // If nothing is registered under this name, the lookup fails inside doPrivileged and ends up
      // as status -1 via PrivilegedActionException.
      objectName = (ObjectName) AccessController.doPrivileged(privAct);
      return new LogRegistrationResult(objectName, 1, log.getPattern(), log.getFormatter().getFormatterType().toString());
    } catch (MalformedObjectNameException ex) {
      LOG.logException(ex);
      LogRegistrationResult result = new LogRegistrationResult(objectName, -1, log.getPattern(), log.getFormatter().getFormatterType().toString());
      result.addException(ex);
      return result;
      
    } catch (JmxSecurityException ex) {
      LOG.logException(ex);
      LogRegistrationResult result = new LogRegistrationResult(objectName, -1, log.getPattern(), log.getFormatter().getFormatterType().toString());
      result.addException(ex);
      return result;
      
    } catch (SecurityException ex) {
      LOG.logException(ex);
      LogRegistrationResult result = new LogRegistrationResult(objectName, -1, log.getPattern(), log.getFormatter().getFormatterType().toString());
      result.addException(ex);
      return result;
      
    } catch (PrivilegedActionException ex) {
      LOG.logException(ex);
      LogRegistrationResult result = new LogRegistrationResult(objectName, -1, log.getPattern(), log.getFormatter().getFormatterType().toString());
      result.addException(ex);
      return result;      
    }    
  }

  /**
   * Get the directories for this log
   *
   * @param logName The logical name of the log
   * @return the archive directories of the log
   */
  public Set getArchiveDirectories(String logName) {
    Set ret;
    ObjectName objectName = null;
    // Every JMX failure while asking LogDirectoryMBean for the directories is rethrown as
    // BAMRuntimeException.
    try {
      objectName =
        ObjectNameFactory.getNameForServerChildPerNode(
        "LogDirectoryMBean",
        "LogDirectory", null, null);
      ret =
          (Set) mbeanServer.invoke(
          objectName,
          "getArchiveDirectories",
          new Object[]{logName},
          new String[]{"java.lang.String"});
    } catch (MalformedObjectNameException ex) {
      LOG.logException(ex);
      throw new BAMRuntimeException(LOG.getLocation(), ex);
      
    } catch (ReflectionException e) {
      TRACE.traceInfo("While obtaining archive directories through MBeanServer, reflection exception is caught.");
      TRACE.logException(e);
      throw new BAMRuntimeException(LOG.getLocation(), e);
      
    } catch (InstanceNotFoundException e) {
      TRACE.traceInfo("While obtaining archive directories through MBeanServer, instance not found exception is caught. It implies that LogDirectoryMBean is not registered.");
      LOG.logException(e);
      throw new BAMRuntimeException(LOG.getLocation(), e);
      
    } catch (MBeanException e) {
      TRACE.traceInfo("While obtaining archive directories through MBeanServer, MBean exception is caught.");
      LOG.logException(e);
      throw new BAMRuntimeException(LOG.getLocation(), e);
      
    }
    return ret;
  }

  /**
   * Adds the log to a directory tree.
   */
  private void addToDirectory(String pattern, int limit, int count, String archiveDir, ObjectName logObjectName) {
    LogDirectory logDir = LogViewer.getLVServer().getLogDirectory();
    // supportedFormatID comes from the subclass and is null if it never sets it; archiveDir is
    // null for current logs.
    logDir.write(pattern, supportedFormatID, new Integer(limit), new Integer(count), archiveDir, logObjectName);
  }

  /**
   * Registers the file log carried by a new log event.
   */
  public LogRegistrationResult registerLogMBean(NewLogEvent event) {
    if (event == null) {
      // The message is localized; if that fails, a fixed English text is used, so an
      // IllegalArgumentException is thrown either way.
      try {
        throw new IllegalArgumentException(LocalizableTextFormatter.formatString(LogViewerResourceAccessor.getInstance(), "LOG_EVENT_CANNOT_BE_NULL", null, Locale.getDefault(), TimeZone.getDefault()));
      } catch (LocalizationException le) {
        throw new IllegalArgumentException("LogEvent cannot be null (registerSAPJLogMBean).");
      }
    }
    Log log = event.getNewLog();
    // Only a FileLog can be wrapped as a readable log; any other log gets status -1 with no name
    // or formatter.
    if (log instanceof FileLog) {
      IReadableLog readableLog = AbstractBAMLogReader.createReadableLog((FileLog) log);

      return this.registerLogMBean(readableLog);
    } else {
      TRACE.traceInfo("Cannot register log name '" + log.getName() + "' desc= '" + log.getDescription() + "' [no ReadableLog interface]. Log will not be registered!");
    }
    return new LogRegistrationResult(null, -1, null, null);
  }

  /**
   * Invoked when a new log should be released
   * @param event the release event
   */
  public void handleEvent(ReleaseLogEvent event) {

    try {

      FileLog fl = event.getFileLog();

      TRACE.traceDebug("Received ReleaseLogEvent for FileLog " + fl.getName()
          + "; Type: " + fl.getFormatter().getFormatterType());

      // Every handler receives every release event, so each one keeps only logs whose formatter
      // its subclass accepts.
      if (!this.checkFormatterType(fl.getFormatter().getFormatterType())) {
        // this event is not for us
        return;
      }
      TRACE.traceInfo("Matched type: " + fl.getFormatter().getFormatterType());

      // The reader is closed before the directory entry is rewritten.
      AbstractBAMLogReader.closeReadableLog(fl);

      LVServer sd = LogViewer.getLVServer();
      if (!(sd instanceof J2EELVServer)) {
        // not supposed to happen...
        return;
      }
      LogConfigurator lc =
        ((J2EELVServer) sd).getLogConfigurator();
      // The entry records the archive directory so it points at the archived files.
      String currentLogDir = lc.getArchiveLogDirectory();
      TRACE.traceInfo("Archive Log Directory: " + currentLogDir);

      // This name must match the one registerLogAsMBean registers, or the directory entry will not
      // point at the registered MBean.
      ObjectName objectName =
        ObjectNameFactory.getNameForServerChildPerNode(
        LogTypeEnumeration.LVLOG_TYPE.toString(),
        JMXMBeanHelper.validateObjectName(fl.getPattern()), null, null);
      this.addToDirectory(fl.getPattern(), fl.getLimit(), fl.getCnt(), currentLogDir, objectName);
    } catch (RuntimeException re) {
      // Runtime exceptions propagate; checked ones are only logged and the event is dropped.
      throw re;
    } catch (Exception e) {
      LOG.logOriginalException(e);
    }
  }

  /**
   * Invoked when a new log should be created.
   * @param event the new log event
   */
  public void handleEvent(NewLogEvent event) {
    try {
      // registerLogMBean declares no checked exceptions, so JmxSecurityException is unchecked and
      // its catch must stay ahead of RuntimeException, or the later catch would rethrow it.
      this.registerLogMBean(event);
    } catch (JmxSecurityException ex) {
      LOG.logOriginalException(new BAMRuntimeException(LOG.getLocation(), "JMX_SECURITY_VIOLATION", ex));
      return;
    } catch (RuntimeException re) {
      throw re;
    } catch (Exception e) {
      LOG.logOriginalException(e);
      return;
    }
  }

  /**
   * Unregister the log (deregister with JMX Server).
   *
   * @param event with ILog attached
   * @exception MalformedObjectNameException if entry in the log description file is invalid.
   */
  public void unRegisterLogMBean(RemoveLogEvent event)
    throws MalformedObjectNameException,
    InstanceAlreadyExistsException,
    MBeanRegistrationException,
    NotCompliantMBeanException,
    InstanceNotFoundException {
    Log log = event.getRemoveLog();
    // Events for logs other than FileLog are ignored.
    if (!(log instanceof FileLog)) {
      return;
    } else {

      String logName = JMXMBeanHelper.validateObjectName(((FileLog) log).getPattern());
      ObjectName objectName =
        ObjectNameFactory.getNameForServerChildPerNode(
        LogTypeEnumeration.LVLOG_TYPE.toString(),
        logName, null, null);

      // The check avoids InstanceNotFoundException for a log that was never registered; the trace
      // below is written either way.
      if (mbeanServer.isRegistered(objectName)) {
        mbeanServer.unregisterMBean(objectName);
      }
      TRACE.traceInfo("Unregistered MBean " + logName);
    }
  }

  /**
   * Invoked when a new log should be removed.
   * @param event the remove log event
   */
  public void handleEvent(RemoveLogEvent event) {
    Log log = event.getRemoveLog();
    if (!(log instanceof FileLog)) {
      return;
    } else {
      FileLog fl = (FileLog) log;
      // The reader is closed before unregistering, so it is closed even if unregistration fails.
      AbstractBAMLogReader.closeReadableLog(fl);

      try {
        // Same catch order as in the new-log handler: JmxSecurityException first, then
        // RuntimeException is rethrown and the rest is logged.
        unRegisterLogMBean(event);
      } catch (JmxSecurityException ex) {
        LOG.logOriginalException(new BAMRuntimeException(LOG.getLocation(), "JMX_SECURITY_VIOLATION", ex));
        return;
      } catch (RuntimeException re) {
        throw re;
      } catch (Exception e) {
        LOG.logOriginalException(e);
        return;

      }
    }
  }

  /**
   * Fetch the default reader for this handler. MUST be defined by subclasses.
   * @return reader
   */
  protected abstract MetaDataOfReader getMetaDataOfReader();
}
