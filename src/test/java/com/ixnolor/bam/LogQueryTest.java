/*
 * Starts one server for the class, appends a Probe reader to its reader settings, and writes a
 * list log and two trace logs whose records interleave in time. The tests then drive query
 * sessions through the facade: they page forward and back, filter, stop a read, close a session,
 * let one expire and create sessions from many threads. The facade, the log list and Probe's
 * static fields are shared by every test. A test that sets Probe.go or relies on Probe.closed must
 * set them back or reset them itself.
 */
package com.ixnolor.bam;

import com.ixnolor.bam.application.LogDescriptor;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.logcontroller.FileLogReader;
import com.ixnolor.bam.logcontroller.InvalidLogQuerySessionException;
import com.ixnolor.bam.logcontroller.LogQueryResultset;
import com.ixnolor.bam.logcontroller.LogQuerySession;
import com.ixnolor.bam.logcontroller.MetaDataOfReader;
import com.ixnolor.bam.logcontroller.MetaDataOfReaders;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacade;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;
import com.ixnolor.bam.queryexpr.LogQueryExpression;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.ReadLogRecordException;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Log query sessions through the facade over a list log and two text logs the test writes.
 */
public class LogQueryTest {

    private static final LVServer SERVER = new LVServer();
    private static LogControllerFacadeMBean facade;
    private static List logs = new ArrayList();

    /** A reader that holds its read until go and counts its closes. */
    public static class Probe extends FileLogReader {
        /**
         * Set by the test; Probe counts this latch down once its read has started.
         */
        static CountDownLatch reading;
        /**
         * While non-null, each read waits here until the test counts it down. That lets another
         * call run while a read is in progress.
         */
        static CountDownLatch go;
        /**
         * Static, so it counts closes over all Probe instances; tests zero it before the calls
         * they measure.
         */
        static int closed;

        public List readOldest(int n) throws ReadLogRecordException {
            if (go != null) {
                reading.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    // An interrupted wait returns no records.
                    return null;
                }
            }
            return super.readOldest(n);
        }

        public void close() {
            closed++;
            super.close();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        facade = TestServer.start("", SERVER);
        // Appends (second argument true) to the settings file the server reads. The leading
        // newline keeps the new keys off an unterminated last line. Probe gets the trace formatter
        // and the single field Message.
        FileWriter readers = new FileWriter(TestServer.path("server/LogViewerReaders.properties"), true);
        readers.write("\nreaders=ListLog,TextFormatTrace,Probe\nProbe.class=" + Probe.class.getName()
                + "\nProbe.formatter=TraceFormatter\nProbe.fields=Message\n");
        readers.close();
        // Each record's time is t plus the second and the millisecond. Messages start with the
        // log's letter and that second, so a.log holds seconds 0, 2, 4, 6, t.trc holds 1, 2, 5 and
        // u.trc holds 3, 7.
        String t = "2024 05 01 10:00:0";
        TestServer.write("a.log", "#LOGHEADER ListLog\n" + list(t + "0:000", "Info", "L0 alpha")
                + list(t + "2:000", "Error", "L2 beta") + list(t + "4:000", "Debug", "L4 alpha")
                + list(t + "6:000", "Fatal", "L6 alpha"));
        TestServer.write("t.trc", t + "1:000 Warning [main] x: T1 beta\n" + t + "2:000 Debug [main] x: T2 alpha\n"
                + t + "5:000 Error [main] x: T5 alpha\n");
        TestServer.write("u.trc", t + "3:000 Info [w] y: U3 gamma\n" + t + "7:000 Warning [w] y: U7 alpha\n");
        logs.add(new LogDescriptor(TestServer.path("a.log"), "ListLog"));
        logs.add(new LogDescriptor(TestServer.path("t.trc"), "TextFormatTrace"));
        logs.add(new LogDescriptor(TestServer.path("u.trc"), "TextFormatTrace"));
    }

    private static String list(String time, String severity, String msg) {
        // A tab-separated list-format line with the version, an id, the time in the "yyyy MM dd
        // HH:mm:ss:SSS" form, a location, the severity and the message. All other fields are empty
        // or fixed.
        return "2.0\tid\t" + time + "\tloc\t\t\t\t\t\t\t\t\t\t\t0\t0\t" + severity + "\t\t\t\t\t\t\t-1\t" + msg + "\n";
    }

    /**
     * Builds an expression from a minimum severity and a message text (null for none). It then
     * opens a session over all three logs with it.
     */
    private static LogQuerySession session(int severity, String text) {
        LogQueryExpression e = new LogQueryExpression();
        e.setMinSeverity(severity);
        e.setMessageContains(text);
        return facade.createLogQuerySession(logs, e, null);
    }

    /** @return the first two characters of each message */
    private static String ids(LogQueryResultset page) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = page.getRecords().iterator(); i.hasNext();) {
            sb.append(sb.length() > 0 ? " " : "").append(((LogRecord) i.next()).getMsgClear().substring(0, 2));
        }
        return sb.toString();
    }

    @Test
    public void pagesJoinInTimeOrderOverLogs() throws Exception {
        LogQuerySession q = facade.createLogQuerySession(logs, null, null);
        // Pages merge the three logs by time. At second 2 the test expects L2 before T2, the
        // record of the log listed first.
        assertEquals("L0 T1 L2", ids(facade.getOldest(q, 3)));
        assertEquals("T2 U3 L4", ids(facade.getNext(q, 3)));
        assertEquals("T5 L6 U7", ids(facade.getNext(q, 3)));
        // Reading next past the last record gives an empty page, not an error.
        assertEquals("", ids(facade.getNext(q, 3)));
        assertEquals("L6 U7", ids(facade.getLatest(q, 2)));
        // Previous counts back from the start of the last page (L6), so four records end at T5.
        assertEquals("T2 U3 L4 T5", ids(facade.getPrevious(q, 4)));
        // Asking for five when only three are left gives those three.
        assertEquals("L0 T1 L2", ids(facade.getPrevious(q, 5)));
        assertEquals("", ids(facade.getPrevious(q, 1)));
    }

    @Test
    public void expressionFiltersAndPagesFillFromFurtherRecords() throws Exception {
        assertEquals("L0 T1 L2 T2 U3 L4 T5 L6 U7",
                ids(facade.getOldest(facade.createLogQuerySession(logs, new LogQueryExpression(), null), 20)));
        // ERROR keeps the Error and Fatal records: L2, T5 and L6.
        assertEquals("L2 T5 L6", ids(facade.getOldest(session(Severity.ERROR, null), 20)));
        assertEquals("L0 T2 L4 T5 L6 U7", ids(facade.getOldest(session(LogQueryExpression.ANY_SEVERITY, "alpha"), 20)));
        // Only T5 (Error), L6 (Fatal) and U7 (Warning) are both at least WARNING and contain
        // "alpha". A page of two skips every other record to fill up, and the next page gets the
        // rest.
        LogQuerySession q = session(Severity.WARNING, "alpha");
        assertEquals("T5 L6", ids(facade.getOldest(q, 2)));
        assertEquals("U7", ids(facade.getNext(q, 2)));
    }

    @Test
    public void sessionAndReadersGiveBackWhatTheyHold() throws Exception {
        LogQuerySession q = session(Severity.ERROR, "beta");
        assertEquals(Severity.ERROR, facade.getLogQueryExpression(q).getMinSeverity());
        assertEquals("beta", facade.getLogQueryExpression(q).getMessageContains());
        List fields = Arrays.asList(new String[] {"Time", "Severity", "Location", "Thread", "Message"});
        assertEquals(fields, facade.getLogRecordDefinition(q).getFieldNames());
        MetaDataOfReaders readers = facade.getMetaDataOfReaders();
        // Probe is expected among the reader IDs but not among the available readers checked
        // below.
        assertEquals(new HashSet(Arrays.asList(new String[] {"ListLog", "TextFormatTrace", "Probe"})),
                readers.getReaderIDs());
        assertEquals(Collections.singletonList("Message"), readers.getLogRecordDefinition("Probe").getFieldNames());
        assertEquals(fields, readers.getLogRecordDefinition("ListLog").getFieldNames());
        assertEquals(new HashSet(Arrays.asList(new Object[] {new MetaDataOfReader("ListLog"),
            new MetaDataOfReader("TextFormatTrace")})), readers.getAvailableReaders());
    }

    @Test
    public void stopRunningEndsTheReadInProgress() throws Exception {
        // A single Probe reader over t.trc, so the read below blocks in Probe.readOldest.
        final LogQuerySession q = facade.createLogQuerySession(
                Collections.singletonList(new LogDescriptor(TestServer.path("t.trc"), "Probe")), null, null);
        final LogQueryResultset[] page = new LogQueryResultset[1];
        Probe.reading = new CountDownLatch(1);
        Probe.go = new CountDownLatch(1);
        Thread reader = new Thread() {
            public void run() {
                try {
                    page[0] = facade.getOldest(q, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        reader.start();
        // Waiting until the read has started makes stopRunning hit a read that is in progress.
        Probe.reading.await();
        facade.stopRunning(q);
        Probe.go.countDown();
        reader.join();
        // Reset so that later Probe reads, here and in other tests, skip the latch.
        Probe.go = null;
        // The stopped read is expected to return an empty page. The same session then still reads
        // all three records of t.trc.
        assertEquals(0, page[0].size());
        assertEquals("T1 T2 T5", ids(facade.getOldest(q, 5)));
    }

    @Test
    public void closeClosesTheReadersAndEndsTheSession() throws Exception {
        LogQuerySession q = facade.createLogQuerySession(Arrays.asList(new LogDescriptor[] {
            new LogDescriptor(TestServer.path("t.trc"), "Probe"), new LogDescriptor(TestServer.path("u.trc"), "Probe")}),
                null, null);
        // A page is read first so the session has used its readers before it is closed.
        assertEquals("T1", ids(facade.getOldest(q, 1)));
        Probe.closed = 0;
        facade.closeLogQuerySession(q);
        // One close for each of the two Probe readers.
        assertEquals(2, Probe.closed);
        try {
            facade.getNext(q, 1);
            fail();
        } catch (InvalidLogQuerySessionException e) {
            assertEquals("The log query session " + q.getSessionID() + " is closed or unknown.", e.getMessage());
        }
    }

    @Test
    public void unknownSessionsAndReadersAreRefused() throws Exception {
        // A session object built directly, with an ID the facade never gave out.
        LogQuerySession unknown = new LogQuerySession(123456);
        for (int k = 0; k < 2; k++) {
            try {
                if (k == 0) {
                    facade.getLatest(unknown, 1);
                } else {
                    facade.closeLogQuerySession(unknown);
                }
                fail("call " + k);
            } catch (InvalidLogQuerySessionException e) {
                assertEquals("The log query session 123456 is closed or unknown.", e.getMessage());
            }
        }
        // A failed creation with an unknown reader must not use up a session ID. The next good
        // session is expected to get before + 1.
        long before = facade.createLogQuerySession(logs, null, null).getSessionID();
        List bad = new ArrayList(logs);
        bad.add(new LogDescriptor(TestServer.path("t.trc"), "NoSuchReader"));
        try {
            facade.createLogQuerySession(bad, null, null);
            fail();
        } catch (BAMRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("NoSuchReader") >= 0);
        }
        assertEquals(before + 1, facade.createLogQuerySession(logs, null, null).getSessionID());
    }

    @Test
    public void idleSessionIsGoneOnceTheNextIsCreated() throws Exception {
        LogControllerFacade shortLived = new LogControllerFacade(SERVER, 20);
        LogQuerySession idle = shortLived.createLogQuerySession(
                Collections.singletonList(new LogDescriptor(TestServer.path("t.trc"), "Probe")), null, null);
        Probe.closed = 0;
        // Leaves the Probe session idle while the next session is created. That creation is
        // expected to close its reader (count 1) and make the idle session unknown.
        Thread.sleep(60);
        LogQuerySession next = shortLived.createLogQuerySession(logs, null, null);
        assertEquals(1, Probe.closed);
        assertEquals("L0", ids(shortLived.getOldest(next, 1)));
        try {
            shortLived.getOldest(idle, 1);
            fail();
        } catch (InvalidLogQuerySessionException expired) {
        }
    }

    @Test
    public void concurrentSessionsGetTheirOwnIDs() throws Exception {
        final LogControllerFacade shared = new LogControllerFacade(SERVER);
        final Set ids = Collections.synchronizedSet(new HashSet());
        Thread[] threads = new Thread[4];
        for (int k = 0; k < threads.length; k++) {
            threads[k] = new Thread() {
                public void run() {
                    // Four threads each create 300 sessions over an empty log list. 1200 distinct
                    // IDs show that no ID was given twice.
                    for (int n = 0; n < 300; n++) {
                        ids.add(Long.valueOf(shared.createLogQuerySession(new ArrayList(), null, null).getSessionID()));
                    }
                }
            };
            threads[k].start();
        }
        for (int k = 0; k < threads.length; k++) {
            threads[k].join();
        }
        assertEquals(1200, ids.size());
    }

    @Test
    public void pagingEdges() throws Exception {
        // Previous on a fresh session reads back from the end.
        assertEquals("L6 U7", ids(facade.getPrevious(facade.createLogQuerySession(logs, null, null), 2)));
        LogQuerySession q = facade.createLogQuerySession(logs, null, null);
        // Next on a fresh session starts at the oldest record.
        assertEquals("L0 T1", ids(facade.getNext(q, 2)));
        assertEquals("L2", ids(facade.getNext(q, 1)));
        assertEquals("T2", ids(facade.getNext(q, 1)));
        // After T2, previous returns the record just before the current page, L2.
        assertEquals("L2", ids(facade.getPrevious(q, 1)));
        // A file whose header names another format, given to the ListLog reader. The read is
        // expected to fail with a ReadLogRecordException naming the file.
        TestServer.write("x.log", "#LOGHEADER XMLFormat\n<record/>\n");
        List unreadable = new ArrayList(logs);
        unreadable.add(new LogDescriptor(TestServer.path("x.log"), "ListLog"));
        try {
            facade.getOldest(facade.createLogQuerySession(unreadable, null, null), 1);
            fail();
        } catch (ReadLogRecordException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("x.log") >= 0);
        }
    }
}
