package com.ixnolor.bam.jmxadapter.asciilog.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The ASCII log files named by the Logviewer property ASCIILogFiles (comma separated).
 */
public class ASCIILogFileProperties {

  private Properties properties;

  /**
   * @param properties the Logviewer properties
   */
  public ASCIILogFileProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * @return the file names; empty when the property is unset
   */
  public List getASCIILogFiles() {
    List files = new ArrayList();
    StringTokenizer tokens = new StringTokenizer(properties.getProperty("ASCIILogFiles", ""), ",");
    while (tokens.hasMoreTokens()) {
      String name = tokens.nextToken().trim();
      if (name.length() > 0) {
        files.add(name);
      }
    }
    return files;
  }
}
