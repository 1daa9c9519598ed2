package com.ixnolor.bam.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.PropertiesConfigurator;
import com.ixnolor.bam.logcontroller.ManualInitLogging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;

/**
 * Subclasses supply getLogController() and logOrTraceError(); the isXxxEnabled checks and the
 * exception helpers all route through those two methods.
 */
public abstract class Loggable {
    /**
     * The location  for trace messages
     */
    private static final Location LOCATION = Location.getLocation(Loggable.class);
    /**
     * Stays null until setUpConfiguration() succeeds; while it is non-null, later calls do
     * nothing.
     */
    private static PropertiesConfigurator mProperties = null;
    /**
     * The label for the logging configuration file. Used to configure the logging output.
     */
    public static final String LOGGING_PROPERTIES_FILE = "LogViewerLogging.properties";
    
    /** 
     * {@link Location} object used for logging within a given application class.<br>
     * Should be initialized to the application class itself.
     * (see Location.getLocation( [...] ))
     */
    protected Location mLocation;

    /** 
     * {@link Category} object used for logging within a given application class.
     */
    protected Category mCategory;

    /**
     * Constructor, that will be called implicit from all (subclasses) consumers of the interface
     *
     * @param   aLocation   the name of the location used for logging
     */
    public Loggable( String aLocation ) {
        // Check if this is a stand alone JVM
        if ( ManualInitLogging.isStandaloneJVM()) {
            // Set up the configuration of the logging and tracing
            setUpConfiguration();
        }
        // In a standalone JVM the configuration is applied before the location is looked up.
        mLocation = Location.getLocation( aLocation );
    }

    /**
     * Sets up the log properties.
     */
    public static void setUpConfiguration() {
        // Check whether logging properties are set or not because the tracing
        // needs to be initialized only once.
        if ( null == mProperties ) {
            // Use the configured logging properties if available, otherwise
            // read the logging properties file.
            if ( null != BAMConfigurationHandler.getLoggingProperties() ) {
                // Properties from BAMConfigurationHandler take precedence over the properties
                // file. The Logger class's loader is passed along in both branches.
                mProperties =
                        new PropertiesConfigurator(BAMConfigurationHandler.getLoggingProperties(),
                                Logger.class.getClassLoader());
            } else {
                // The file path is resolved by BAMConfigurationHandler from
                // LOGGING_PROPERTIES_FILE.
                mProperties = new PropertiesConfigurator(
                        new File(BAMConfigurationHandler.getFilePath(LOGGING_PROPERTIES_FILE))
                    , Logger.class.getClassLoader());
            }
            if ( null != mProperties ) {
                // mProperties is assigned before configure() runs, so if configure() throws, later
                // calls do not retry. If a constructor throws, mProperties stays null and the next
                // call tries again.
                mProperties.configure();
            }
        }
    }

    public Location getLocation() {
    	return mLocation;
    }
    
    public Category getCategory() {
        return mCategory;
    }
    
    /**
     * get the log controller used for logging.
     * The log controller is responsible for the various log flags. If a caller has one of
     * Loggable's subclasses she can check whether the severity level is enabled using e.g.
     * {@link #isInfoEnabled}.
     *
     * @return  the log controller
     * @see     LogController#beInfo
     * @see     LogController#beDebug
     * @see     #isInfoEnabled
     * @see     #isDebugEnabled
     */
    public abstract LogController getLogController();

    /**
     * Returns the stack trace for a given exception.
     *
     * @return Exception stack trace, or an error message if it can't be obtained
     */
    public static String getStackTrace( Throwable anException ) {
        // store the stack trace in this string
        String result = null;

        // NPE proof
        if ( null == anException ) {
            // A null argument yields a fixed text instead of a NullPointerException.
            return "No exception occured (null)"; //$NON-NLS-1$
        }

        // Declared outside the try block so the finally block can close it.
        ByteArrayOutputStream bufStream = null;
        try {
            bufStream = new ByteArrayOutputStream();
            // catch the exception and open a new char stream writer
            anException.printStackTrace(new PrintStream(bufStream));
            // Bytes are decoded with the platform default charset.
            result = bufStream.toString();
        } catch ( Exception e ) {
            // On failure the caller gets this text in place of the trace, never null.
            result = "Exception stack not available\n" + e.getMessage()
                     + ")";
        } finally {
            try {
                if ( null != bufStream ) {
                    bufStream.close();
                }
            } catch ( IOException ioe ) {
            	// A close failure is only traced; the result already computed is still returned.
            	LOCATION.catching( ioe );
            }
        }

        return result;
    }

    /**
     * Debugging method that prints out all the current threads and wether
     * they are daemon or not.
     */
    public static void printThreads() {
        /*
         * The Thread.enumerate method needs an array defined.
         * Only the first 64 threads are listed.
         */
        Thread[] threads = new Thread[64];

        // use the Thread.enumerate method to populate our array 
        // with all running threds
        int count = Thread.enumerate(threads);
        
        // print out each thread and whether it is a daemon 
        // or non daemon thread.
        for (int i = 0; i < count; i++) {
            // Thread.enumerate fills at most 64 slots and drops any further threads, so count
            // never exceeds the array length. It covers the current thread's group and its
            // subgroups.
            System.out.println("Thread " +  i + " = " + threads[i].getName() 
            + ", Daemon = " + threads[i].isDaemon());
        }
    }

    /*---------------------------------------------
     * checking for log levels
     *-------------------------------------------*/

    /**
     * Is debug logging enabled?
     *
     * @return  true if debug is logged.
     */
    public boolean isDebugEnabled() {
        // getLogController() must not return null, or each of these checks throws.
        return getLogController().beDebug();
    }

    /**
     * Is info logging enabled?
     *
     * @return  true if info is logged.
     */
    public boolean isInfoEnabled() {
        return getLogController().beInfo();
    }

    /**
     * Is warning logging enabled?
     *
     * @return  true if warnings is logged.
     */
    public boolean isWarningEnabled() {
        return getLogController().beWarning();
    }

    /**
     * Is error logging enabled?
     *
     * @return  true if errors should be logged.
     */
    public boolean isErrorEnabled() {
        return getLogController().beError();
    }

    /**
     * Is fatal error logging enabled?
     *
     * @return  true if fatal errors are logged.
     */
    public boolean isFatalEnabled() {
        return getLogController().beFatal();
    }

    /*---------------------------------------------
     * Convenience methods for Exception handling
     *-------------------------------------------*/

    public abstract void logOrTraceError( String msg );

    /**
     * Trace  a given exception at error level.
     * Tracing will include the stack trace
     *
     */
    public void logException( Throwable anException ) {
        String logText = getStackTrace(anException);
        // The whole stack trace is passed as a single message.
        logOrTraceError(logText);
    }

    /**
     * Logs the given exception and recursively its cause or wrapped target exception.
     * The innermost exception is logged together with its stack trace.
     *
     */
    public void logOriginalException( Throwable anException ) {
        // log the given exception (we only know the stack trace so far)
        logOrTraceError(anException.toString());

            // anException must not be null; the toString() call above would already throw.
            Class clazz = anException.getClass();
            Method method = null;
            Throwable next = null;
            
            // check if there is an original exception 
            try {
                // Every Throwable has a public getCause(), so the cause is always checked first.
                // getTargetException is reached only when the cause is null.
                method = clazz.getMethod("getCause", null);
                next = (Throwable) method.invoke(anException, null);
                // if we got an original exception we have to process it and so we re-execute this method
                // with the original exception as parameter
                if ( next != null ) {
                    // Each level logs only its toString(); the stack trace is logged for the
                    // innermost exception alone.
                    logOriginalException(next);
                    return;
                }
            }
            catch (Exception ex) {
                // Reflection failures are traced at info level, and the next lookup is still
                // tried.
                mLocation.infoT(ex.getMessage());
            }
            
            // check if there is a wrapped target exception 
            try {
                // Classes without getTargetException throw NoSuchMethodException here, which the
                // catch below handles.
                method = clazz.getMethod("getTargetException", null);
                next = (Throwable) method.invoke(anException, null);
                
                // if we got a target we have to process it and so we re-execute this method
                // with the target exception as parameter
                if ( next != null ) {
                    logOriginalException(next);
                    return;
                }
            }
            catch (Exception ex) {
                mLocation.infoT(ex.getMessage());
            }
            
            // Reached only when neither getCause nor getTargetException returned a non-null
            // exception.
            String logText = "Originated from: " + getStackTrace(anException);
            logOrTraceError(logText);
        }

    /*
     * Follows the cause or wrapped target exception recursively; the whole chain is logged
     * in one message together with the stack trace of the innermost exception.
     *
     */
    public void logOriginalExceptionAtOnce( Throwable anException ) {
        logOriginalExceptionAtOnce( anException, new StringBuffer( anException.toString() ) );
    }

    /*
     * Carries the message built from the outer exceptions into the recursion.
     */
    private void logOriginalExceptionAtOnce( Throwable anException, StringBuffer resultingLogMessage ) {
    	// Uses the platform line separator so the combined message splits into lines on this
    	// system.
    	String LS = System.getProperty("line.separator");

            Class clazz = anException.getClass();
            Method method = null;
            Throwable next = null;
            
            // check if there is an original exception 
            try {
                method = clazz.getMethod("getCause", null);
                next = (Throwable) method.invoke(anException, null);
                // if we got an original exception we have to process it and so we re-do this method
                // with next as parameter
                if ( next != null ) {
                	resultingLogMessage.append( LS );
                	resultingLogMessage.append( next );
                	logOriginalExceptionAtOnce(next, resultingLogMessage);
                	return;
            }
            }
            catch (Exception ex) {
                mLocation.infoT(ex.getMessage());
            }
            
            // check if there is a wrapped target exception 
            try {
                method = clazz.getMethod("getTargetException", null);
                next = (Throwable) method.invoke(anException, null);
                // if we got a target exception we have to process it and so we re-do this method
                // with next as parameter
                if ( next != null ) {
                	resultingLogMessage.append( LS );
                	resultingLogMessage.append( next );
                	logOriginalExceptionAtOnce(next, resultingLogMessage);
                	return;
                }
            }
            catch (Exception ex) {
                mLocation.infoT(ex.getMessage());
            }
            
            resultingLogMessage.append( LS );
            // The stack trace comes last in the single message passed to logOrTraceError.
            resultingLogMessage.append( "Originated from: ".concat(getStackTrace( anException )) );
            logOrTraceError(resultingLogMessage.toString());
    }
}
