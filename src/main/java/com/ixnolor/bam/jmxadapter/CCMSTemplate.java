package com.ixnolor.bam.jmxadapter;

import com.sap.engine.lib.util.concurrent.Channel;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.Tracer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The CCMS monitoring template of one current log: a plain text file named after the log, with
 * its pattern and formatter, in the folder that the Logviewer property CCMS_template_dir names.
 */
public class CCMSTemplate {

  private static final Logger LOG = new Logger(CCMSTemplate.class);
  private static final Tracer TRACE = new Tracer(CCMSTemplate.class);
  private static final String LS = System.getProperty("line.separator");

  /** The channel CCMSCommandConsumer takes templates from; made with the first template. */
  private static Channel channel;

  private String pattern;
  private String formatID;

  /**
   * @param pattern the log's pattern
   * @param formatID the log's formatter ID
   */
  public CCMSTemplate(String pattern, String formatID) {
    this.pattern = pattern;
    this.formatID = formatID;
  }

  /**
   * Puts a template on the CCMS channel; the first call makes the channel and starts the
   * consumer's daemon thread.
   *
   * @param template the template to write
   */
  public static synchronized void put(CCMSTemplate template) {
    if (channel == null) {
      channel = new Channel();
      Thread consumer = new Thread(new CCMSCommandConsumer(channel), "CCMSTemplateWriter");
      consumer.setDaemon(true);
      consumer.start();
    }
    channel.put(template);
  }

  /**
   * Writes the template file.
   *
   * @throws BAMRuntimeException if CCMS_template_dir is not set or the file can't be written
   */
  public void writeTemplate() {
    String dir = BAMConfigurationHandler.getLogviewerProperties().getProperty("CCMS_template_dir");
    if (dir == null || dir.trim().length() == 0) {
      throw new BAMRuntimeException(LOG.getLocation(), "Logviewer property CCMS_template_dir is not set", null);
    }
    File file = new File(dir.trim(), new File(pattern).getName() + ".txt");
    try {
      FileWriter out = new FileWriter(file);
      try {
        out.write("Pattern=" + pattern + LS + "Formatter=" + formatID + LS);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new BAMRuntimeException(LOG.getLocation(), "Cannot write CCMS template " + file, e);
    }
    TRACE.traceInfo("Wrote CCMS template " + file);
  }
}
