package com.ixnolor.bam.jmxadapter;

import com.sap.tc.logging.interfaces.IReadableLog;

/**
 * The MBean of one current log.
 */
public class FileLogMBean extends AbstractLogMBean {

  /**
   * @param log the log
   */
  public FileLogMBean(IReadableLog log) {
    super(log);
  }
}
