package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.ixnolor.bam.jmxadapter.AbstractLogMBean;
import com.ixnolor.bam.jmxadapter.FileLogMBean;
import com.ixnolor.bam.logcontroller.MetaDataOfReader;

/**
 * The handler of trace-format text logs.
 */
public class ASCIILogHandler extends AbstractFileLogHandler {

  /**
   * Creates the handler.
   */
  public ASCIILogHandler() {
    supportedFormatID = FormatterType.TRACEFORMAT.toString();
  }

  /**
   * @return whether the type is the trace format
   */
  public boolean checkFormatterType(FormatterType formatterType) {
    return FormatterType.TRACEFORMAT.equals(formatterType);
  }

  /**
   * @see AbstractFileLogHandler#createMBean(IReadableLog)
   */
  public AbstractLogMBean createMBean(IReadableLog oLog) {
    return new FileLogMBean(oLog);
  }

  protected MetaDataOfReader getMetaDataOfReader() {
    return new MetaDataOfReader("TextFormatTrace");
  }
}
