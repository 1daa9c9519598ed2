package com.ixnolor.bam.logcontroller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * What a client learns of one log MBean: its name, where it runs, its attribute values and
 * descriptors, and the readers it can be read with.
 */
public class LogInfo implements Serializable {

    private ObjectName objectName;
    private String hostName;
    private String clusterNodeName;
    private String mBeanServerID;
    private MetaDataOfReaders metaDataOfReaders;
    private Map attributes = new HashMap();
    private Set attributeDescriptors;

    /**
     * @param objectName the name of the log MBean
     * @param hostName the host of the log viewer server
     * @param clusterNodeName the cluster node of the server
     * @param mBeanServerID the ID of the MBean server
     */
    public LogInfo(ObjectName objectName, String hostName, String clusterNodeName, String mBeanServerID) {
        this.objectName = objectName;
        this.hostName = hostName;
        this.clusterNodeName = clusterNodeName;
        this.mBeanServerID = mBeanServerID;
    }

    /**
     * @return the name of the log MBean
     */
    public ObjectName getObjectName() {
        return objectName;
    }

    /**
     * @return the host of the log viewer server
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @return the cluster node of the server
     */
    public String getClusterNodeName() {
        return clusterNodeName;
    }

    /**
     * @return the ID of the MBean server
     */
    public String getMBeanServerID() {
        return mBeanServerID;
    }

    /**
     * @return the readers the log can be read with
     */
    public MetaDataOfReaders getMetaDataOfReaders() {
        return metaDataOfReaders;
    }

    /**
     * @param metaDataOfReaders the readers the log can be read with
     */
    public void setMetaDataOfReaders(MetaDataOfReaders metaDataOfReaders) {
        this.metaDataOfReaders = metaDataOfReaders;
    }

    /**
     * Keeps the value of an MBean attribute.
     */
    public void putAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * @return the value of an MBean attribute, or null
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * @return the MBean attributes: name to value
     */
    public Map getAttributes() {
        return attributes;
    }

    /**
     * @param attributeDescriptors the LogAttributeDescriptors of the MBean's attributes
     */
    public void setAttributeDescriptors(Set attributeDescriptors) {
        this.attributeDescriptors = attributeDescriptors;
    }

    /**
     * @return the LogAttributeDescriptors of the MBean's attributes, or null
     */
    public Set getAttributeDescriptors() {
        return attributeDescriptors;
    }
}
