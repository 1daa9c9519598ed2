/*
 * Claims list-format logs: the format check matches only LISTFORMAT, a current log gets a
 * FileLogMBean, an archived log gets an ArchiveLogMBean carrying its archive folder, and the
 * handler's readers are described by a MetaDataOfReader named ListLog.
 */
package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.ixnolor.bam.jmxadapter.AbstractLogMBean;
import com.ixnolor.bam.jmxadapter.ArchiveInfo;
import com.ixnolor.bam.jmxadapter.ArchiveLogMBean;
import com.ixnolor.bam.jmxadapter.FileLogMBean;
import com.ixnolor.bam.logcontroller.MetaDataOfReader;

/**
 * The handler of list-format logs.
 */
public class SAPJLogHandler extends AbstractFileLogHandler {

  /**
   * Creates the handler.
   */
  public SAPJLogHandler() {
    // The ID is the string form of the same constant that checkFormatterType matches.
    supportedFormatID = FormatterType.LISTFORMAT.toString();
  }

  /**
   * @return whether the type is the list format
   */
  public boolean checkFormatterType(FormatterType formatterType) {
    // Calling equals on the constant makes a null type return false.
    return FormatterType.LISTFORMAT.equals(formatterType);
  }

  /**
   * @see AbstractFileLogHandler#createMBean(IReadableLog)
   */
  public AbstractLogMBean createMBean(IReadableLog oLog) {
    return new FileLogMBean(oLog);
  }

  /**
   * @see AbstractFileLogHandler#createArchiveMBean(IReadableLog, ArchiveInfo)
   */
  public ArchiveLogMBean createArchiveMBean(IReadableLog log, ArchiveInfo archiveInfo) {
    return new ArchiveLogMBean(log, archiveInfo);
  }

  protected MetaDataOfReader getMetaDataOfReader() {
    return new MetaDataOfReader("ListLog");
  }
}
