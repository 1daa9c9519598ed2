package com.ixnolor.bam;

import com.ixnolor.bam.j2ee.services.logviewer.LogViewer;
import com.ixnolor.bam.jmx.connector.LVServer;
import com.ixnolor.bam.logcontroller.ManualInitLogging;
import com.ixnolor.bam.logcontroller.jmx.LogControllerFacadeMBean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.management.JMX;
import javax.management.ObjectName;

/**
 * Lays out a server folder in the temp folder (settings, own logs, a text file) and starts the
 * standalone server on it as LogViewer.main does. Each test class runs in its own JVM.
 */
public class TestServer {

    /** The server's working folder. */
    public static File dir;

    /**
     * Makes the folder with these extra server settings (lines "Logviewer_...") and starts the
     * server on the given LVServer.
     */
    public static LogControllerFacadeMBean start(String settings, LVServer server) throws Exception {
        return start(Files.createTempDirectory("lvtest").toFile(), settings, server);
    }

    /** As start(settings, server), in the given folder. */
    public static LogControllerFacadeMBean start(File folder, String settings, LVServer server) throws Exception {
        dir = folder;
        new File(dir, "server").mkdirs();
        write("notes.txt", "first note\nsecond note\n");
        write("server/LogViewerServer.properties",
                "Logviewer_sapjlog.handler.1=com.ixnolor.bam.jmxadapter.sapjlog.SAPJLogHandler\n"
                + "Logviewer_sapjlog.handler.2=com.ixnolor.bam.jmxadapter.sapjlog.ASCIILogHandler\n"
                + "Logviewer_ASCIILogFiles=" + path("notes.txt") + "\n" + settings);
        write("server/LogViewerLogging.properties",
                "file.list.pattern=" + path("log/lv.%g.log") + "\nfile.list.formatter=ListFormatter\n"
                + "file.list.limit=100000\nfile.list.cnt=3\n"
                + "file.trace.pattern=" + path("log/lv_trace.log") + "\nfile.trace.formatter=TraceFormatter\n"
                + "severity./Applications/LogViewer=Info\nlogs./Applications/LogViewer=list\n"
                + "severity.com.ixnolor.bam=Info\nlogs.com.ixnolor.bam=list,trace\n");
        Files.copy(Paths.get("server/LogViewerReaders.properties"),
                new File(dir, "server/LogViewerReaders.properties").toPath());
        System.setProperty("user.dir", dir.getPath());
        ManualInitLogging.setStandaloneJVM(true);
        LogViewer.start(server);
        return facade();
    }

    /** @return a JMX proxy of the registered facade */
    public static LogControllerFacadeMBean facade() throws Exception {
        return (LogControllerFacadeMBean) JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                new ObjectName(LogViewer.FACADE_NAME), LogControllerFacadeMBean.class);
    }

    /** @return the absolute path of a file in the folder */
    public static String path(String name) {
        return new File(dir, name).getPath();
    }

    /** Writes a file in the folder. */
    public static void write(String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
