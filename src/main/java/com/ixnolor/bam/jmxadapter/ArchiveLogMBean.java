package com.ixnolor.bam.jmxadapter;

import com.sap.tc.logging.interfaces.IReadableLog;

/**
 * The MBean of an archived log: the attributes of a log plus ArchiveDirectory.
 */
public class ArchiveLogMBean extends AbstractLogMBean {

  /**
   * @param log the archived log
   * @param archiveInfo its archive
   */
  public ArchiveLogMBean(IReadableLog log, ArchiveInfo archiveInfo) {
    super(log);
    addAttribute("ArchiveDirectory", String.class, archiveInfo.getArchiveDirectory(), "The archive folder of the log");
  }
}
