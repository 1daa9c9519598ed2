package com.ixnolor.bam.j2ee.services.logviewer;

import com.sap.jmx.ObjectNameFactory;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.jmxadapter.sapjlog.LogTypeConfiguratorImpl;
import com.ixnolor.bam.logcontroller.ManualInitLogging;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacade;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.Version;

import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Starts the log viewer server: standalone through main, or on a server that the application
 * server hands to start.
 */
public class LogViewer {

    /**
     * The ObjectName of the LogControllerFacade MBean.
     */
    public static final String FACADE_NAME = "com.ixnolor.bam:type=LogControllerFacade";

    private static LVServer lvServer;

    /**
     * Starts the standalone server and keeps it up.
     */
    public static void main(String[] args) throws Exception {
        ManualInitLogging.setStandaloneJVM(true);
        System.out.println(Version.getVersionString());
        start(new LVServer());
        System.out.println("Log viewer server started: " + FACADE_NAME);
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /**
     * Registers the log directory, configures the log handlers from the server settings and
     * registers the LogControllerFacade.
     *
     * @param server the server to run on
     */
    public static void start(LVServer server) throws Exception {
        lvServer = server;
        MBeanServer mbeanServer = server.getMBeanServer();
        mbeanServer.registerMBean(server.getLogDirectory(),
                ObjectNameFactory.getNameForServerChildPerNode("LogDirectoryMBean", "LogDirectory", null, null));
        Properties props = BAMConfigurationHandler.getLogviewerProperties();
        LogTypeConfiguratorImpl configurator = new LogTypeConfiguratorImpl();
        Set readers = configurator.configure(props, mbeanServer, props);
        LogControllerFacade facade = new LogControllerFacade(server);
        facade.setHandlersAndReaders(configurator.getHandlers(), readers);
        mbeanServer.registerMBean(facade, new ObjectName(FACADE_NAME));
    }

    /**
     * @return the server that start was called with
     */
    public static LVServer getLVServer() {
        return lvServer;
    }
}
