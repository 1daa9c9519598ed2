/*
 * Stand-in for the application server (engine) that starts the log viewer as one of its services:
 * it does the engine's part and no more: it configures the logging from
 * server/LogViewerLogging.properties under the working folder. Run: EngineStandIn <archive folder>.
 */
package com.sap.engine.boot;

import com.ixnolor.bam.j2ee.services.logviewer.LogViewer;
import com.ixnolor.bam.jmx.connector.J2EELVServer;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.File;

/**
 * Starts the log viewer inside the stand-in engine.
 */
public class EngineStandIn {

    /**
     * The version that the stand-in engine puts into its runtime properties (key 10).
     */
    public static final String ENGINE_VERSION = "7.01";

    /**
     * Configures the logging, sets the engine version, makes the log configurator with the archive
     * folder args[0], starts the log viewer on a J2EELVServer over it and stays up.
     */
    public static void main(String[] args) throws Exception {
        new PropertiesConfigurator(new File("server", "LogViewerLogging.properties"), null).configure();
        RuntimeProperties.put(10, ENGINE_VERSION);
        LogConfigurator logConfigurator = new LogConfigurator(args[0]);
        LogViewer.start(new J2EELVServer(logConfigurator));
        System.out.println("Engine stand-in started the log viewer; archive folder " + args[0]);
        Thread.currentThread().join();
    }
}
