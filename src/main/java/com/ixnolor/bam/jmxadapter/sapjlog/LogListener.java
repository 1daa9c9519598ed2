package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.tc.logging.NewLogListener;
import com.sap.tc.logging.ReleaseLogListener;
import com.sap.tc.logging.RemoveLogListener;

import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;

/**
 * A log handler: configured once, then told of new, released and removed logs.
 */
public interface LogListener extends NewLogListener, ReleaseLogListener, RemoveLogListener {

  /**
   * Configures the handler.
   *
   * @param props the handler properties
   * @param theMBeanServer the MBean server logs are registered with
   * @param propertiesFromJ2EE the Logviewer properties
   * @return the MetaDataOfReader of the handler's readers
   */
  Set configure(Properties props, MBeanServer theMBeanServer, Properties propertiesFromJ2EE);
}
