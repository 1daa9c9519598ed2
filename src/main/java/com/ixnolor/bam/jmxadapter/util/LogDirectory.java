package com.ixnolor.bam.jmxadapter.util;

import com.ixnolor.bam.jmxadapter.CCMSTemplate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * The registered logs by pattern, each with its formatter ID, limit, count, MBean name and the
 * archive folders that release events wrote for it.
 */
public class LogDirectory implements LogDirectoryMBean {

  /** Pattern -> Entry. */
  private Map entries = new HashMap();

  /**
   * Creates an empty directory.
   */
  public LogDirectory() {
  }

  /**
   * Records a log; a current log (archiveDir null) also gets a CCMS template written.
   *
   * @param pattern the log's pattern
   * @param formatID the handler's formatter ID
   * @param limit the log's file size limit
   * @param count the log's file count
   * @param archiveDir the archive folder, null for a current log
   * @param logMBeanName the name of the log's MBean
   */
  public synchronized void write(String pattern, String formatID, Integer limit, Integer count, String archiveDir, ObjectName logMBeanName) {
    Entry entry = (Entry) entries.get(pattern);
    if (entry == null) {
      entry = new Entry();
      entries.put(pattern, entry);
    }
    entry.formatID = formatID;
    entry.limit = limit;
    entry.count = count;
    entry.mBeanName = logMBeanName;
    if (archiveDir != null) {
      entry.archiveDirs.add(archiveDir);
    } else {
      CCMSTemplate.put(new CCMSTemplate(pattern, formatID));
    }
  }

  /**
   * @see LogDirectoryMBean#getArchiveDirectories(String)
   */
  public synchronized Set getArchiveDirectories(String logName) {
    Entry entry = (Entry) entries.get(logName);
    return entry == null ? new HashSet() : new HashSet(entry.archiveDirs);
  }

  /** One log of the directory. */
  private static class Entry {
    String formatID;
    Integer limit;
    Integer count;
    ObjectName mBeanName;
    Set archiveDirs = new HashSet();
  }
}
