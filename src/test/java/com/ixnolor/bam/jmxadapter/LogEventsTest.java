/*
 * Checks how the SAP log handler follows log events on a standalone server. Adding a file log
 * registers an MBean for it and records its pattern in the log directory, and removing the log
 * unregisters the MBean. The suite also covers archive MBeans, rotation without an archive folder,
 * error cases and exception logging. startServer gives the server a log directory that remembers
 * every pattern written, so the tests can see which logs reached it.
 */
package com.ixnolor.bam.jmxadapter;

import com.ixnolor.bam.TestServer;
import com.ixnolor.bam.application.LogRegistrationResult;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.jmxadapter.sapjlog.ASCIILogHandler;
import com.ixnolor.bam.jmxadapter.sapjlog.AbstractFileLogHandler;
import com.ixnolor.bam.jmxadapter.sapjlog.SAPJLogHandler;
import com.ixnolor.bam.jmxadapter.util.LogDirectory;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.LogTypeEnumeration;
import com.ixnolor.bam.util.Logger;
import com.sap.jmx.ObjectNameFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.ConsoleLog;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.NewLogEvent;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.reader.ReadableLog;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Log events and archived logs on the standalone server.
 */
public class LogEventsTest {

    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();
    /**
     * Patterns handed to the log directory's write, filled by the subclass in startServer.
     */
    private static final Set WRITTEN = new HashSet();
    private static AbstractFileLogHandler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        // Records the pattern, then lets the normal directory do its write.
        final LogDirectory dir = new LogDirectory() {
            public void write(String p, String f, Integer l, Integer c, String a, ObjectName n) {
                WRITTEN.add(p);
                super.write(p, f, l, c, a, n);
            }
        };
        // The server is otherwise plain. Its only change is to return this recording directory.
        TestServer.start("", new LVServer() {
            public LogDirectory getLogDirectory() {
                return dir;
            }
        });
        handler = configure(new SAPJLogHandler(), MBS);
    }

    /**
     * Configures the handler with the server's Logviewer properties, passing the same object for
     * both property arguments, and returns it for chaining.
     */
    static AbstractFileLogHandler configure(AbstractFileLogHandler h, MBeanServer mbs) {
        Properties p = BAMConfigurationHandler.getLogviewerProperties();
        h.configure(p, mbs, p);
        return h;
    }

    static ObjectName current(FileLog log) throws Exception {
        // The name under which a live (non-archive) log MBean of that pattern is expected.
        return ObjectNameFactory.getNameForServerChildPerNode("LogViewerLog", log.getPattern(), null, null);
    }

    @Test
    public void newLogIsRegistered() throws Exception {
        FileLog log = new FileLog(TestServer.path("new.log"), new ListFormatter());
        Location.getLocation("test.new").addLog(log);
        // Checked with no wait, so registration must already have happened inside addLog.
        assertTrue(MBS.isRegistered(current(log)));
        assertTrue(WRITTEN.contains(log.getPattern()));
    }

    @Test
    public void removedLogIsUnregistered() throws Exception {
        FileLog log = new FileLog(TestServer.path("gone.trc"), new TraceFormatter());
        Location loc = Location.getLocation("test.gone");
        loc.addLog(log);
        assertTrue(MBS.isRegistered(current(log)));
        loc.removeLog(log);
        assertFalse(MBS.isRegistered(current(log)));
    }

    @Test
    public void archiveLogMBeanUnderArchiveType() throws Exception {
        FileLog log = new FileLog(TestServer.path("old.log"), new ListFormatter());
        // An archive registration reports status 0, uses the archive j2eeType and exposes the
        // given folder. It is not written to the log directory.
        LogRegistrationResult r = handler.registerArchiveLogMBean(ReadableLog.createReadableLog(log),
                new ArchiveInfo("/arch"));
        assertEquals(0, r.getStatus());
        assertEquals("LogViewerArchiveLog", r.getObjectName().getKeyProperty("j2eeType"));
        assertEquals("/arch", MBS.getAttribute(r.getObjectName(), "ArchiveDirectory"));
        assertFalse(WRITTEN.contains(log.getPattern()));
    }

    @Test
    public void releaseOnStandaloneRecordsNoArchive() throws Exception {
        // The 200-byte limit makes the second warning go to rel.1.log. On the standalone server
        // such a release records no archive folder.
        FileLog log = new FileLog(TestServer.path("rel.%g.log"), 200, 2, new ListFormatter());
        Location loc = Location.getLocation("test.rel");
        loc.addLog(log);
        loc.warningT("first");
        loc.warningT("second");
        assertTrue(new File(TestServer.path("rel.1.log")).exists());
        assertTrue(handler.getArchiveDirectories(log.getPattern()).isEmpty());
    }

    @Test
    public void errorPaths() throws Exception {
        try {
            handler.registerLogMBean((NewLogEvent) null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The log event must not be null.", e.getMessage());
        }
        // A console log is no file log, so registration returns status -1 instead of throwing.
        assertEquals(-1, handler.registerLogMBean(new NewLogEvent(new ConsoleLog())).getStatus());
        FileLog trc = new FileLog(TestServer.path("a.trc"), new TraceFormatter());
        try {
            // The ASCII handler does not support archive registration.
            configure(new ASCIILogHandler(), MBS).registerArchiveLogMBean(ReadableLog.createReadableLog(trc), true,
                    LogTypeEnumeration.ARCHIVE_TYPE, new ArchiveInfo("/arch"));
            fail();
        } catch (UnsupportedOperationException e) {
        }
        try {
            // Configured on a new, empty MBean server, the handler cannot answer and throws
            // BAMRuntimeException.
            configure(new SAPJLogHandler(), MBeanServerFactory.newMBeanServer()).getArchiveDirectories("x");
            fail();
        } catch (BAMRuntimeException e) {
        }
    }

    @Test
    public void exceptionChainIsLoggedAtOnce() {
        final StringBuffer logged = new StringBuffer();
        // Collects the message text of every record written to the Logger's category.
        Category.getCategory(Logger.CATEGORY_NAME).addLog(new Log() {
            public void write(LogRecord rec) {
                logged.append(rec.getMsgClear());
            }
        });
        new Logger(LogEventsTest.class).logOriginalExceptionAtOnce(
                new IllegalStateException("outer", new IOException("inner")));
        // Both messages of the chain must appear, the inner one after the start of the text.
        assertTrue(logged.toString(), logged.indexOf("outer") >= 0 && logged.indexOf("inner") > 0);
    }
}
