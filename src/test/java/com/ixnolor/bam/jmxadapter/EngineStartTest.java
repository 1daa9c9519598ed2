/*
 * Starts the log viewer on a J2EELVServer the way the engine does. The server gets a log
 * configurator that knows an archive folder, and the engine version is stored under runtime
 * property key 10. The tests then check two things: a rotated file log has that archive folder
 * recorded for its pattern, and the facade's version reports the engine version.
 */
package com.ixnolor.bam.jmxadapter;

import com.ixnolor.bam.TestServer;
import com.ixnolor.bam.jmx.connector.J2EELVServer;
import com.ixnolor.bam.jmxadapter.sapjlog.SAPJLogHandler;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.engine.services.log_configurator.admin.LogConfigurator;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;

import java.lang.management.ManagementFactory;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The service started by the engine on a J2EELVServer.
 */
public class EngineStartTest {

    /**
     * Only the path is passed around and compared; the folder itself is never created here.
     */
    private static final String ARCHIVE = System.getProperty("java.io.tmpdir") + "/lvarchive";
    private static LogControllerFacadeMBean facade;

    @BeforeClass
    public static void startEngine() throws Exception {
        // Set before the server starts, so the version is already present for anything the server
        // reads from then on.
        RuntimeProperties.put(10, "7.01");
        facade = TestServer.start("", new J2EELVServer(new LogConfigurator(ARCHIVE)));
    }

    @Test
    public void releaseRecordsArchiveFolder() throws Exception {
        // A 200-byte limit with 2 files means the two warnings below overflow the first file and
        // the log moves on to its next file.
        FileLog log = new FileLog(TestServer.path("eng.%g.log"), 200, 2, new ListFormatter());
        Location loc = Location.getLocation("test.eng");
        loc.addLog(log);
        loc.warningT("first");
        loc.warningT("second");
        // A fresh handler is configured like LogEventsTest's. Under the engine it reports exactly
        // the configurator's archive folder for the pattern.
        assertEquals(Collections.singleton(ARCHIVE), LogEventsTest.configure(new SAPJLogHandler(),
                ManagementFactory.getPlatformMBeanServer()).getArchiveDirectories(log.getPattern()));
    }

    @Test
    public void versionCarriesEngineVersion() throws Exception {
        // The value comes from runtime property key 10, set to "7.01" above.
        assertEquals("7.01", facade.getVersion().getAttribute("SERVER_VERSION"));
    }
}
