/*
 * Checks two things about a standalone server. It writes a template file for each registered log,
 * and it registers logs from text lines sent to its socket port. startServer picks a free port and
 * a temporary template folder and passes both as extra server settings. The tests then register
 * logs through send() and watch the results in three places: template files, the server's own list
 * log, and log MBeans. Template writing and registration happen apart from the sending thread, so
 * the tests poll for up to 10 s instead of asserting at once.
 */
package com.ixnolor.bam;

import com.ixnolor.bam.jmx.connector.LVServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * CCMS templates of the registered logs and the socket log registration.
 */
public class TemplateAndSocketTest {

    /**
     * Expected template text ends each line with the platform separator, so the comparisons use
     * it.
     */
    private static final String LS = System.getProperty("line.separator");
    private static File ccms;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 makes the system pick a free port. The socket is closed again so the
        // server can bind that port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        ccms = Files.createTempDirectory("ccms").toFile();
        // These lines are appended to the settings that TestServer writes, so templates go to ccms
        // and the socket listens on port.
        TestServer.start("Logviewer_CCMS_template_dir=" + ccms + "\nLogviewer_LogRegistrationPort=" + port + "\n",
                new LVServer());
    }

    /** Sends the lines, "@" standing for the server folder. */
    private static void send(String lines) throws Exception {
        Socket socket = new Socket("localhost", port);
        // Each line holds a file path and a formatter name, e.g. "@a.log ListFormatter" becomes
        // "<server folder>/a.log ListFormatter". The bytes use the default charset.
        socket.getOutputStream().write(lines.replace("@", TestServer.dir + File.separator).getBytes());
        socket.close();
    }

    /** @return the formatter type of the log MBean of the file, null when none is registered */
    private static String formatOf(String name) throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // The pattern matches any MBean in the default domain whose name key is the file's path.
        // The first match is taken.
        Set names = mbs.queryNames(new ObjectName(":name=" + TestServer.path(name) + ",*"), null);
        return names.isEmpty() ? null : mbs.getAttribute((ObjectName) names.iterator().next(), "FormatterType").toString();
    }

    /** Waits up to 10 s for the log MBean of the file. */
    private static String awaitFormat(String name) throws Exception {
        // 200 polls of 50 ms give the 10 s. A value that is still null after the last poll is
        // returned as null.
        for (int i = 0; i < 200 && formatOf(name) == null; i++) {
            Thread.sleep(50);
        }
        return formatOf(name);
    }

    /** Waits up to 10 s until the file holds the text. */
    private static boolean await(File file, String text) throws Exception {
        // The sleep sits in the update clause, so each of the 200 checks runs before its pause and
        // the method gives false only after all of them.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            if (file.isFile() && new String(Files.readAllBytes(file.toPath())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registeredLogsGetTemplates() throws Exception {
        // A template is named after the log's pattern with ".txt" added, so "lv.%g.log" becomes
        // "lv.%g.log.txt" and "notes.txt" becomes "notes.txt.txt".
        File list = new File(ccms, "lv.%g.log.txt");
        assertTrue(await(list, LS));
        assertEquals("Pattern=" + TestServer.path("log/lv.%g.log") + LS + "Formatter=ListLog" + LS,
                new String(Files.readAllBytes(list.toPath())));
        assertTrue(await(new File(ccms, "notes.txt.txt"), "Formatter=TextFormatTrace"));
    }

    @Test
    public void templateFaultsAreSkippedAndInterruptEndsTheWriter() throws Exception {
        File log = new File(TestServer.path("log/lv.0.log"));
        // A folder in place of c1's template file makes writing that template fail.
        new File(ccms, "c1.log.txt").mkdir();
        send("@c1.log ListFormatter\n@c2.log ListFormatter\n");
        // c2, sent after c1, still gets its template, so one failed write does not stop later
        // ones.
        assertTrue(await(new File(ccms, "c2.log.txt"), LS));
        assertTrue(new File(ccms, "c1.log.txt").isDirectory());
        assertTrue(await(log, "Cannot write CCMS template " + new File(ccms, "c1.log.txt")));
        File settings = new File(TestServer.path("server/LogViewerServer.properties"));
        byte[] saved = Files.readAllBytes(settings.toPath());
        // Emptying the settings file makes the next template find no CCMS_template_dir.
        TestServer.write("server/LogViewerServer.properties", "");
        send("@c3.log ListFormatter\n");
        assertTrue(await(log, "CCMS_template_dir is not set"));
        Files.write(settings.toPath(), saved);
        send("@c4.log ListFormatter\n");
        assertTrue(await(new File(ccms, "c4.log.txt"), LS));
        // c3 was sent while the setting was missing and has no template even after c4's was
        // written, so it is dropped rather than kept for later.
        assertFalse(new File(ccms, "c3.log.txt").exists());
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Thread thread = (Thread) i.next();
            if (thread.getName().equals("CCMSTemplateWriter")) {
                thread.interrupt();
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
        assertTrue(await(log, "CCMSGeneration thread was interrupted"));
    }

    @Test
    public void lineRegistersLog() throws Exception {
        send("@a.log ListFormatter\n@a.trc TraceFormatter\n");
        assertEquals("ListLog", awaitFormat("a.log"));
        assertEquals("TextFormatTrace", awaitFormat("a.trc"));
    }

    @Test
    public void badLinesRegisterNothing() throws Exception {
        // One line names an unknown formatter and one has no path. The valid third line must still
        // register.
        send("@x.log XMLFormatter\nListFormatter\n@z.log ListFormatter\n");
        assertEquals("ListLog", awaitFormat("z.log"));
        // This is checked only after z.log has appeared, which gives the server time to have
        // handled the earlier lines.
        assertNull(formatOf("x.log"));
    }
}
