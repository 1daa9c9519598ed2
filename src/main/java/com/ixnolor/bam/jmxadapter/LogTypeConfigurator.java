package com.ixnolor.bam.jmxadapter;

import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;

/**
 * Creates and configures the log handlers.
 */
public interface LogTypeConfigurator {

  /**
   * Creates and configures the log handlers named in the properties.
   *
   * @param props the properties naming the handlers
   * @param mbeanServer the MBean server the logs are registered with
   * @param propertiesFromJ2EE the Logviewer properties
   * @return the MetaDataOfReader of the configured readers
   */
  Set configure(Properties props, MBeanServer mbeanServer, Properties propertiesFromJ2EE);
}
