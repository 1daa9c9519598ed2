/*
 * Reads logs through the SAPControl web service. A temporary instance folder holds an engine-like
 * tree of logs, and the service runs on instance 75. The server is started in j2ee/cluster/server0
 * inside that tree with the web service on. The tests read through the facade's query sessions and
 * through SAPControlWebSvcReadLogFile directly. They cover cursor moves, file-name mapping for
 * files the service does not serve, endpoint choice, splitting of list-log fields and correlator
 * IDs. start() must write every file before the service and server start, so all of them exist
 * when those start.
 */
package com.ixnolor.bam.logcontroller.ws;

import com.ixnolor.bam.TestServer;
import com.ixnolor.bam.application.LogDescriptor;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.logcontroller.LogInfo;
import com.ixnolor.bam.logcontroller.LogQuerySession;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.TraceFormatter;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logviewer.wsproxy.SAPControlServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ixnolor.bam.logcontroller.ws.SAPControlWebSvcReadLogFile.getCorrelatorID;
import static org.junit.Assert.*;

/**
 * Reads through the SAPControl stand-in; the server runs in j2ee/cluster/server0.
 */
public class WebServiceReadTest {

    /**
     * Paths seen from the server's working folder reach this root through "../../../".
     */
    private static File inst;
    private static LogControllerFacadeMBean facade;
    /**
     * Dispatcher log folder, relative to the instance root.
     */
    private static final String D = "j2ee/cluster/dispatcher/log/";

    @BeforeClass
    public static void start() throws Exception {
        inst = Files.createTempDirectory("inst").toFile();
        // s.log holds "s 1" to "s 3" as list records and d.trc holds "d 1" and "d 2" as trace
        // records.
        log("j2ee/cluster/server0/log/s.log", new ListFormatter(), "s", 3);
        log(D + "d.trc", new TraceFormatter(), "d", 2);
        write("work/dev.txt", "text one\n");
        write("work/dev_disp", "disp one\ndisp two\n");
        // Two numbered files of one pattern, read back through "set.%g.log".
        write(D + "set.0.log", "old\n");
        write(D + "set.1.log", "new\n");
        // The tab-separated "x" values pad the fields the tests don't look at.
        String x = "\tx\tx\tx\tx\tx\tx\tx";
        String f = "\t2026 01 02 03:04:05:678\tloc\tcorr\tth" + x + "\tx\tx\tx";
        // A hand-made list log. The first record's message holds a tab, the second's message is
        // m15, and the last line has too few fields.
        write(D + "f.log", "#LOGHEADER ListLog\n2.0\tid1" + f + "\tError" + x + "\ta\tb\n1.5\tid2" + f
                + "\tInfo\tx\tx\tx\tx\tm15\n9.9\tx\n");
        // SAPSYSTEM names the instance, not the setting WS_inst_num
        System.setProperty("SAPSYSTEM", "75");
        SAPControlServer.main(new String[] {inst.getPath(), "75"});
        // WS_inst_num is 79 on purpose, unlike SAPSYSTEM. The ASCII file is given relative to
        // server0.
        facade = TestServer.start(new File(inst, "j2ee/cluster/server0"),
                "Logviewer_use_WS=true\nLogviewer_WS_inst_num=79\nLogviewer_DoRegisterLogListener=true\n"
                + "Logviewer_ASCIILogFiles=../../../work/dev_disp\n", new LVServer());
    }

    /**
     * Writes count warnings through location "t", then removes and closes the log so later writes
     * to "t" don't reach the file.
     */
    private static void log(String name, Formatter formatter, String text, int count) {
        FileLog log = new FileLog(path(name), formatter);
        Location loc = Location.getLocation("t");
        loc.addLog(log);
        for (int i = 1; i <= count; i++) {
            loc.warningT(text + " " + i);
        }
        loc.removeLog(log);
        log.close();
    }

    private static void write(String name, String text) throws Exception {
        new File(path(name)).getParentFile().mkdirs();
        Files.write(new File(path(name)).toPath(), text.getBytes());
    }

    private static String path(String name) {
        return new File(inst, name).getPath();
    }

    private static SAPControlWebSvcReadLogFile reader(String path, Formatter formatter) throws Exception {
        SAPControlWebSvcReadLogFile r = new SAPControlWebSvcReadLogFile(new FileLog(path, formatter));
        // The reader needs the formatter type name as well as the FileLog.
        r.setLogFileFormatterType(formatter.getFormatterType().toString());
        return r;
    }

    /**
     * Accepts a List of records or an ILoggingResultSet and joins their messages with "|", e.g. "s
     * 1|s 2".
     */
    private static String msgs(Object records) {
        StringBuffer sb = new StringBuffer();
        List list = records instanceof List ? (List) records : null;
        int n = list != null ? list.size() : ((ILoggingResultSet) records).size();
        for (int i = 0; i < n; i++) {
            LogRecord r = list != null ? (LogRecord) list.get(i) : ((ILoggingResultSet) records).get(i);
            sb.append(i > 0 ? "|" : "").append(r.getMsgClear());
        }
        return sb.toString();
    }

    private static Set patterns(Set infos) {
        Set result = new HashSet();
        for (Iterator i = infos.iterator(); i.hasNext();) {
            result.add(((LogInfo) i.next()).getAttribute("Pattern"));
        }
        return result;
    }

    @Test
    public void startListsDispatcherAndServedLogs() {
        // Dispatcher logs appear under their path relative to server0. The full list holds the
        // dispatcher trace and the own trace log, but not the own list log.
        assertTrue(patterns(facade.getLogInfosForDispatcherNode()).contains("../../../" + D + "d.trc"));
        assertTrue(patterns(facade.getLogInfosForServerNode()).contains(TestServer.path("log/lv.%g.log")));
        Set listed = patterns(facade.getLogInfos());
        assertTrue(listed.contains("../../../" + D + "d.trc"));
        assertTrue(listed.contains(TestServer.path("log/lv_trace.log")));
        assertFalse(listed.contains(TestServer.path("log/lv.%g.log")));
    }

    @Test
    public void querySessionReadsThroughTheService() throws Exception {
        LogQuerySession s = facade.createLogQuerySession(Arrays.asList(new Object[] {
            new LogDescriptor(path("j2ee/cluster/server0/log/s.log"), "ListLog"),
            new LogDescriptor(path(D + "d.trc"), "TextFormatTrace")}), null, null);
        // A session over both files reads s.log first. Oldest 3 gives all of s, next 5 gives only
        // the two d records left, latest 3 spans "s 3|d 1|d 2", and previous 5 before that gives
        // "s 1|s 2".
        List oldest = facade.getOldest(s, 3).getRecords();
        assertEquals("s 1|s 2|s 3", msgs(oldest));
        assertTrue(oldest.get(0) instanceof LogRecordExposer);
        assertEquals("d 1|d 2", msgs(facade.getNext(s, 5).getRecords()));
        assertEquals("s 3|d 1|d 2", msgs(facade.getLatest(s, 3).getRecords()));
        assertEquals("s 1|s 2", msgs(facade.getPrevious(s, 5).getRecords()));
        facade.closeLogQuerySession(s);
    }

    @Test
    public void asciiFileUnderWorkIsRegisteredAndRead() throws Exception {
        // The relative ASCII setting is listed under that relative pattern and read through the
        // service.
        assertTrue(patterns(facade.getLogInfos()).contains("../../../work/dev_disp"));
        LogQuerySession s = facade.createLogQuerySession(Arrays.asList(new Object[] {
            new LogDescriptor("../../../work/dev_disp", "TextFormatTrace")}), null, null);
        assertEquals("disp one|disp two", msgs(facade.getOldest(s, 5).getRecords()));
        facade.closeLogQuerySession(s);
    }

    /**
     * The timeout makes the test fail if reading the server's own, still-growing trace log does
     * not come back.
     */
    @Test(timeout = 20000)
    public void ownTraceLogIsReadToItsEnd() throws Exception {
        LogQuerySession s = facade.createLogQuerySession(Arrays.asList(new Object[] {
            new LogDescriptor(TestServer.path("log/lv_trace.log"), "TextFormatTrace")}), null, null);
        assertEquals(3, facade.getOldest(s, 3).size());
    }

    @Test
    public void readsOfTheReader() throws Exception {
        SAPControlWebSvcReadLogFile r = reader(path("j2ee/cluster/server0/log/s.log"), new ListFormatter());
        // The cursor stays between calls. After two oldest only "s 3" is next. After latest "s 2|s
        // 3" only "s 1" is before. The match calls move one record from the current place.
        assertEquals("s 1|s 2", msgs(r.readOldestRecords(2)));
        assertEquals("s 3", msgs(r.readNextRecords(2)));
        assertEquals("s 2|s 3", msgs(r.readLatestRecords(2)));
        assertEquals("s 1", msgs(r.readPrevRecords(2)));
        assertEquals("s 1", msgs(r.readOldestMsgRecords(1)));
        assertEquals("s 2", msgs(r.readNextMsgRecords(1)));
        assertEquals("s 2", msgs(r.getNextMatch(new String[] {"s"})));
        assertEquals("s 1", msgs(r.getPreviousMatch(new String[] {"s"})));
        assertEquals("s 3", msgs(r.readLatestMsgRecords(1)));
        assertEquals("s 1|s 2", msgs(r.readPrevMsgRecords(2)));
        // The numbered pattern yields only "new", the content of set.1.log.
        assertEquals("new", msgs(reader(path(D + "set.%g.log"), new TraceFormatter()).readOldestRecords(5)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void countOfZeroThrows() throws Exception {
        reader(path(D + "d.trc"), new TraceFormatter()).readNextMsgRecords(0);
    }

    @Test
    public void fileNameMapping() throws Exception {
        // A text file under work is served and read as trace lines.
        assertEquals("text one", msgs(reader(path("work/dev.txt"), new TraceFormatter()).readOldestRecords(5)));
        final StringBuffer trace = new StringBuffer();
        Location.getLocation(SAPControlWebSvcReadLogFile.class).addLog(new Log() {
            public void write(LogRecord rec) {
                trace.append(rec.getMsgClear()).append('\n');
            }
        });
        // One file lies under server0 but is not served, the other lies outside the instance.
        String[] unserved = {path("j2ee/cluster/server0/other.log"),
            Files.createTempDirectory("out").toFile().getPath() + "/x.log"};
        for (int i = 0; i < unserved.length; i++) {
            trace.setLength(0);
            assertNull(reader(unserved[i], new TraceFormatter()).readOldestRecords(5));
            assertNull(reader(unserved[i], new TraceFormatter()).readLatestRecords(5));
            assertNull(reader(unserved[i], new TraceFormatter()).readPrevRecords(5));
            // Each read gives null and traces the not-registered message, but no LV_PERF text.
            assertTrue(trace.toString(), trace.indexOf("is not registered on SAPControl web service") > 0
                    && trace.indexOf("LV_PERF") < 0);
        }
    }

    @Test
    public void endpointFromSAPSYSTEM() throws Exception {
        // The expected address carries 75 from SAPSYSTEM, not 79 from the WS_inst_num setting.
        assertTrue(reader(path(D + "d.trc"), new TraceFormatter()).toString().indexOf("localhost:57513/SAPControl.cgi") > 0);
    }

    @Test
    public void fieldSplitting() throws Exception {
        // Only the list-log fields are split at tabs, so the message keeps its inner tab. The
        // malformed third line gives a null record.
        List records = reader(path(D + "f.log"), new ListFormatter()).readOldestRecords(5);
        LogRecord first = (LogRecord) records.get(0);
        assertEquals("a\tb", first.getMsgClear());
        assertEquals(Severity.ERROR, first.getSeverity());
        assertEquals("th", first.getThreadName());
        assertEquals("m15", ((LogRecord) records.get(1)).getMsgClear());
        assertNull(records.get(2));
    }

    @Test
    public void correlatorID() {
        String uid = "0123456789abcdef0123456789abcdef";
        // The 16 hex digits after the 32-digit uid are read as a signed long. 0000000100000002 is
        // 2^32 + 2 = 4294967298, and a top bit of 8 gives Long.MIN_VALUE.
        assertEquals("4294967298", getCorrelatorID(uid + "0000000100000002"));
        assertEquals(String.valueOf(Long.MIN_VALUE), getCorrelatorID(uid + "8000000000000000"));
        // 15 digits, non-hex digits or null all give "-1".
        assertEquals("-1", getCorrelatorID(uid + "000000010000000"));
        assertEquals("-1", getCorrelatorID(uid + "00000001000000zz"));
        assertEquals("-1", getCorrelatorID(null));
    }
}
