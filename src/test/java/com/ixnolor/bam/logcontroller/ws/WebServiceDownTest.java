/*
 * Starts the server with the web service switched on for instance 78 while nothing serves it.
 * Start-up prints a hint naming the Logviewer_WS_inst_num setting. Creating a readable log then
 * gives null, and reading through a query session throws ReadLogRecordException. Once the service
 * is started on the server folder with 78, the registered file list is no longer null.
 */
package com.ixnolor.bam.logcontroller.ws;

import com.ixnolor.bam.TestServer;
import com.ixnolor.bam.application.LogDescriptor;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.logcontroller.AbstractBAMLogReader;
import com.ixnolor.bam.logcontroller.LogQuerySession;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;
import com.ixnolor.bam.util.ReadLogRecordException;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logviewer.wsproxy.SAPControlServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The server with the web service switched on while the service is down.
 */
public class WebServiceDownTest {

    @Test
    public void serverStartsWithHintAndReadsGiveNull() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured only around the start, then restored, so the hint can be
        // searched.
        System.setOut(new PrintStream(printed, true));
        LogControllerFacadeMBean facade = TestServer.start("Logviewer_use_WS=true\nLogviewer_WS_inst_num=78\n", new LVServer());
        System.setOut(out);
        // The quoted setting name must appear after the start of the printed text.
        assertTrue(printed.toString().indexOf("'Logviewer_WS_inst_num'") > 0);
        String notes = TestServer.path("notes.txt");
        // With the service unreachable no readable log is made and null comes back.
        assertNull(AbstractBAMLogReader.createReadableLog(new FileLog(notes, new TraceFormatter())));
        LogQuerySession s = facade.createLogQuerySession(
                Collections.singletonList(new LogDescriptor(notes, "TextFormatTrace")), null, null);
        try {
            facade.getOldest(s, 1);
            fail();
        } catch (ReadLogRecordException e) {
        }
        // once up, the service is found at the instance number of the settings
        SAPControlServer.main(new String[] {TestServer.path(""), "78"});
        assertNotNull(SAPControlWebSvcReadLogFile.getLogFilesRegisteredOnWS());
    }
}
