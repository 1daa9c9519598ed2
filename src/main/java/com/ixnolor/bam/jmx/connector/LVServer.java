package com.ixnolor.bam.jmx.connector;

import com.ixnolor.bam.jmxadapter.util.LogDirectory;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;

/**
 * The log viewer server of a standalone JVM: the platform MBean server, so that the JDK's JMX
 * remote settings reach it, and one log directory.
 */
public class LVServer {

    private LogDirectory mLogDirectory = new LogDirectory();

    /**
     * @return the platform MBean server
     */
    public MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * @return the ID of the MBean server, as its delegate tells it
     */
    public String getMBeanServerID() {
        try {
            return (String) getMBeanServer().getAttribute(MBeanServerDelegate.DELEGATE_NAME,
                    "MBeanServerId");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 0: the log MBeans carry an empty cluster node
     */
    public int getClusterNodeID() {
        return 0;
    }

    /**
     * @return the name of the local host
     */
    public String getClusterNodeName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * @return the directory of the registered logs
     */
    public LogDirectory getLogDirectory() {
        return mLogDirectory;
    }
}
