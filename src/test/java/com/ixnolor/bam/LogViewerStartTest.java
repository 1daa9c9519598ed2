/*
 * Starts a server with no extra settings and writes one warning through the logging library. The
 * tests then check which logs the start registered, the facts the facade reports about them and
 * the server, and how they are found by category and location. They also call the handlers and the
 * configurator directly on the platform MBean server and check what those register or refuse.
 */
package com.ixnolor.bam;

import com.ixnolor.bam.application.LogAttributeDescriptor;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.jmxadapter.sapjlog.ASCIILogHandler;
import com.ixnolor.bam.jmxadapter.sapjlog.LogTypeConfiguratorImpl;
import com.ixnolor.bam.jmxadapter.sapjlog.SAPJLogHandler;
import com.ixnolor.bam.logcontroller.LogInfo;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.reader.ReadableLog;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Start, listing and registration of the standalone server.
 */
public class LogViewerStartTest {

    private static LogControllerFacadeMBean facade;

    @BeforeClass
    public static void startServer() throws Exception {
        facade = TestServer.start("", new LVServer());
        Location.getLocation("com.ixnolor.bam.test").warningT("written by the test");
    }

    /**
     * Keys the log infos by their "Pattern" attribute. Two infos with the same pattern would keep
     * only the last one met.
     */
    private static Map byPattern(Set infos) {
        Map result = new HashMap();
        for (Iterator i = infos.iterator(); i.hasNext();) {
            LogInfo info = (LogInfo) i.next();
            result.put(info.getAttribute("Pattern"), info);
        }
        return result;
    }

    @Test
    public void startRegistersOwnLogsAndTextFiles() throws Exception {
        Map logs = byPattern(facade.getLogInfos());
        // At least the server's own list log, its trace log and notes.txt.
        assertTrue(logs.keySet().toString(), logs.size() >= 3);
        LogInfo list = (LogInfo) logs.get(TestServer.path("log/lv.%g.log"));
        assertEquals("ListLog", list.getAttribute("FormatterType").toString());
        assertEquals(TestServer.path("log/lv.%g.log"), list.getAttribute("AbsoluteLogPattern"));
        assertEquals("TextFormatTrace",
                ((LogInfo) logs.get(TestServer.path("notes.txt"))).getAttribute("FormatterType").toString());
        assertNotNull(logs.get(TestServer.path("log/lv_trace.log")));
        // Every log is expected on the server node and none on the dispatcher node.
        assertEquals(logs.size(), facade.getLogInfosForServerNode().size());
        assertEquals(0, facade.getLogInfosForDispatcherNode().size());
    }

    @Test
    public void logInfoCarriesDescriptorsAndReaders() throws Exception {
        LogInfo info = (LogInfo) facade.getLogInfos().iterator().next();
        Map possible = new HashMap();
        for (Iterator i = info.getAttributeDescriptors().iterator(); i.hasNext();) {
            LogAttributeDescriptor d = (LogAttributeDescriptor) i.next();
            possible.put(d.getName(), d.getPossibleValues());
        }
        assertTrue(possible.containsKey("AbsoluteLogPattern"));
        // Six severity values and three formatter types are expected as the possible values.
        assertEquals(6, ((java.util.List) possible.get("Severity")).size());
        assertEquals(3, ((java.util.List) possible.get("FormatterType")).size());
        assertTrue(info.getMetaDataOfReaders().getReaderIDs().contains("ListLog"));
        assertEquals(2, info.getMetaDataOfReaders().getAvailableReaders().size());
        ObjectName name = info.getObjectName();
        // Looking an info up by its ObjectName returns the info with that same name.
        assertEquals(name, facade.getLogInfo(name).getObjectName());
        assertEquals(1, facade.getLogInfos(Collections.singletonList(name)).size());
    }

    @Test(expected = InstanceNotFoundException.class)
    public void unknownObjectNameIsNotFound() throws Exception {
        facade.getLogInfo(new ObjectName(":j2eeType=LogViewerLog,name=none"));
    }

    @Test
    public void serverFacts() throws Exception {
        assertEquals("", facade.getVersion().getAttribute("SERVER_VERSION"));
        assertEquals(3, facade.getVersion().getVersionNumber());
        assertEquals(0, facade.getClusterNodeID());
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), facade.getHostName());
        assertEquals(facade.getHostName(), facade.getClusterNodeName());
    }

    @Test
    public void logsForCategoriesAndLocations() {
        // Without the subtree flag only the exact category matches. With it, a parent such as
        // "/Applications" also finds the log.
        assertEquals(1, facade.getLogsForCategories("/Applications/LogViewer", false).size());
        assertEquals(0, facade.getLogsForCategories("/Applications", false).size());
        assertEquals(1, facade.getLogsForCategories("/Applications", true).size());
        LogInfo info = (LogInfo) facade.getLogsForLocations("com.ixnolor.bam", false).get(0);
        assertEquals(TestServer.path("log/lv.%g.log"), info.getAttribute("Pattern"));
        assertEquals(0, facade.getLogsForLocations("com.ixnolor", false).size());
        // The same for locations: "com.ixnolor" matches the log only when the subtree flag is set.
        assertEquals(1, facade.getLogsForLocations("com.ixnolor", true).size());
    }

    @Test
    public void registerLogMBeanStatus() throws Exception {
        Properties props = BAMConfigurationHandler.getLogviewerProperties();
        SAPJLogHandler handler = new SAPJLogHandler();
        // Both handlers are configured with the server's settings before they register anything.
        handler.configure(props, ManagementFactory.getPlatformMBeanServer(), props);
        ASCIILogHandler asciiHandler = new ASCIILogHandler();
        asciiHandler.configure(props, ManagementFactory.getPlatformMBeanServer(), props);
        int before = facade.getLogInfos().size();
        FileLog listLog = new FileLog(TestServer.path("extra.log"), new ListFormatter());
        // The test expects status 0 for a new list log and 1 when the same log is registered
        // again. It expects 2 when a log with a trace formatter is given to the list handler, and
        // 0 when that log goes to the ASCII handler. Only the two status-0 registrations add a
        // log, so the count grows by two.
        assertEquals(0, handler.registerLogMBean(ReadableLog.createReadableLog(listLog)).getStatus());
        assertEquals(1, handler.registerLogMBean(ReadableLog.createReadableLog(listLog)).getStatus());
        FileLog traceLog = new FileLog(TestServer.path("extra.trc"), new TraceFormatter());
        assertEquals(2, handler.registerLogMBean(ReadableLog.createReadableLog(traceLog)).getStatus());
        assertEquals(0, asciiHandler.registerLogMBean(ReadableLog.createReadableLog(traceLog)).getStatus());
        assertEquals(before + 2, facade.getLogInfos().size());
    }

    @Test
    public void asciiFileInListFormatIsSkipped() throws Exception {
        TestServer.write("listed.log", "#LOGHEADER ListLog\n");
        TestServer.write("plain.txt", "a plain line\n");
        Properties props = BAMConfigurationHandler.getLogviewerProperties();
        // A comma-separated list of files for the configurator. The one with a list-format header
        // is expected to be left out.
        props.setProperty("ASCIILogFiles", TestServer.path("listed.log") + "," + TestServer.path("plain.txt"));
        new LogTypeConfiguratorImpl().configure(props, ManagementFactory.getPlatformMBeanServer(), props);
        Map logs = byPattern(facade.getLogInfos());
        assertTrue(logs.containsKey(TestServer.path("plain.txt")));
        assertFalse(logs.containsKey(TestServer.path("listed.log")));
    }

    @Test(expected = BAMRuntimeException.class)
    public void unknownHandlerClassFailsConfiguration() {
        Properties props = new Properties();
        // A handler class that can't be loaded makes configure throw BAMRuntimeException.
        props.setProperty("sapjlog.handler.1", "com.ixnolor.bam.NoSuchHandler");
        new LogTypeConfiguratorImpl().configure(props, ManagementFactory.getPlatformMBeanServer(), props);
    }
}
