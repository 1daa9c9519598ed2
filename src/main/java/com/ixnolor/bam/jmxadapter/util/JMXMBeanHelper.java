package com.ixnolor.bam.jmxadapter.util;

import javax.management.ObjectName;

/**
 * Helpers for ObjectNames of log MBeans.
 */
public class JMXMBeanHelper {

  /** Characters an unquoted ObjectName value may not hold. */
  private static final String SPECIAL = ",=:\"*?\n\r";

  /**
   * Makes a log pattern a valid ObjectName value: quoted when it holds a special character,
   * else unchanged.
   *
   * @param value the log pattern
   * @return the ObjectName value
   */
  public static String validateObjectName(String value) {
    for (int i = 0; i < value.length(); i++) {
      if (SPECIAL.indexOf(value.charAt(i)) >= 0) {
        return ObjectName.quote(value);
      }
    }
    return value;
  }
}
