package com.ixnolor.bam.jmxadapter;

/**
 * NodeType key and its two values, set on every log MBean ObjectName by AbstractFileLogHandler.
 */
public class LVConstants {

    /**
     * property name in the JMX ObjectName
     */
    public static final String NODE_TYPE = "NodeType";

    /**
     * property value used for a server node
     */
    public static final String NODE_TYPE_SERVER = "ServerNode";

    /**
     * property value used for a dispatcher node
     */
    public static final String NODE_TYPE_DISPATCHER = "DispatcherNode";

}
