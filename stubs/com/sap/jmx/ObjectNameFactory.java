/*
 * Stand-in for the engine's ObjectName factory: builds the name of an MBean of the one server
 * node, the same name that AbstractFileLogHandler.registerLogAsMBean builds for a server log.
 */
package com.sap.jmx;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds ObjectNames of the engine's MBeans.
 */
public class ObjectNameFactory {

    /**
     * Builds the name of an MBean of the server node: default domain, the keys j2eeType and name,
     * cluster node and cluster quoted empty, NodeType ServerNode.
     *
     * @param j2eeType the j2eeType key
     * @param name the name key (must be a valid ObjectName value)
     * @param unusedA not used by this stand-in
     * @param unusedB not used by this stand-in
     */
    public static ObjectName getNameForServerChildPerNode(String j2eeType, String name, String unusedA,
            String unusedB) throws MalformedObjectNameException {
        Hashtable table = new Hashtable();
        table.put("j2eeType", j2eeType);
        table.put("name", name);
        table.put("SAP_J2EEClusterNode", "\"\"");
        table.put("SAP_J2EECluster", "\"\"");
        table.put("NodeType", "ServerNode");
        return new ObjectName("", table);
    }
}
