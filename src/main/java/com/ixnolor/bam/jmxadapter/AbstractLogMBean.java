package com.ixnolor.bam.jmxadapter;

import com.sap.tc.logging.FormatterType;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.interfaces.IReadableLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

/**
 * The MBean of one log: read-only attributes Name, Pattern, AbsoluteLogPattern, FormatterType,
 * Severity and AttributeDescriptions (attribute name -> description), taken when it is made.
 */
public abstract class AbstractLogMBean implements DynamicMBean {

  /** Attribute name -> value. */
  private Map values = new HashMap();
  /** Attribute name -> description. */
  private Map descriptions = new HashMap();
  /** The MBeanAttributeInfo of each attribute, in the order added. */
  private List infos = new ArrayList();

  /**
   * Takes the attributes of the log.
   *
   * @param log the log
   */
  protected AbstractLogMBean(IReadableLog log) {
    String pattern = log.getPattern();
    String absolute;
    try {
      absolute = new File(pattern).getCanonicalPath();
    } catch (IOException e) {
      absolute = new File(pattern).getAbsolutePath();
    }
    int severity = log instanceof Log ? ((Log) log).getEffectiveSeverity() : Severity.DEBUG;
    addAttribute("Name", String.class, log.getName() == null ? pattern : log.getName(), "The name of the log");
    addAttribute("Pattern", String.class, pattern, "The file pattern of the log");
    addAttribute("AbsoluteLogPattern", String.class, absolute, "The absolute path of the file pattern");
    addAttribute("FormatterType", FormatterType.class, log.getFormatter().getFormatterType(), "The formatter type of the log");
    addAttribute("Severity", String.class, Severity.toString(severity), "The severity of the log");
    addAttribute("AttributeDescriptions", Map.class, Collections.unmodifiableMap(descriptions),
        "The descriptions of the attributes of the log");
  }

  /**
   * Adds a read-only attribute.
   *
   * @param name the attribute's name
   * @param type the attribute's type
   * @param value the attribute's value (Serializable)
   * @param description the attribute's description
   */
  protected void addAttribute(String name, Class type, Object value, String description) {
    values.put(name, value);
    descriptions.put(name, description);
    infos.add(new MBeanAttributeInfo(name, type.getName(), description, true, false, false));
  }

  /**
   * @see javax.management.DynamicMBean#getAttribute(java.lang.String)
   */
  public Object getAttribute(String attribute) throws AttributeNotFoundException {
    if (!values.containsKey(attribute)) {
      throw new AttributeNotFoundException(attribute);
    }
    return values.get(attribute);
  }

  /**
   * All attributes are read-only.
   */
  public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
    throw new AttributeNotFoundException("Read-only attribute: " + attribute.getName());
  }

  /**
   * @see javax.management.DynamicMBean#getAttributes(java.lang.String[])
   */
  public AttributeList getAttributes(String[] attributes) {
    AttributeList list = new AttributeList();
    for (int i = 0; i < attributes.length; i++) {
      if (values.containsKey(attributes[i])) {
        list.add(new Attribute(attributes[i], values.get(attributes[i])));
      }
    }
    return list;
  }

  /**
   * All attributes are read-only: sets nothing.
   */
  public AttributeList setAttributes(AttributeList attributes) {
    return new AttributeList();
  }

  /**
   * There are no operations.
   */
  public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
    throw new ReflectionException(new NoSuchMethodException(actionName));
  }

  /**
   * @see javax.management.DynamicMBean#getMBeanInfo()
   */
  public MBeanInfo getMBeanInfo() {
    return new MBeanInfo(getClass().getName(), "The MBean of one log",
        (MBeanAttributeInfo[]) infos.toArray(new MBeanAttributeInfo[0]), null, null, null);
  }
}
