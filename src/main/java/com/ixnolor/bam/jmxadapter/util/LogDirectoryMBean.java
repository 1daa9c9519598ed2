package com.ixnolor.bam.jmxadapter.util;

import java.util.Set;

/**
 * The management interface of LogDirectory.
 */
public interface LogDirectoryMBean {

  /**
   * @param logName the log's pattern
   * @return the archive folders recorded for the log (empty if none)
   */
  Set getArchiveDirectories(String logName);
}
