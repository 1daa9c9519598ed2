/*
 * Stand-in for the SAPControl web service server: serves the log files of one instance folder
 * over HTTP at http://localhost:5<NN>13/SAPControl.cgi, speaking the wire format of
 * SAPControlPort (java.util.Properties texts). Run: SAPControlServer <instance folder> <NN>.
 */
package com.sap.tc.logviewer.wsproxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Answers ListLogFiles and ReadLogFile for the files under work/ and j2ee/cluster/&lt;node&gt;/log/
 * of an instance folder. A state cookie is a record position: "" before the first record, "EOF"
 * past the last, else the number of records before it; the cookies returned are numbers.
 */
public class SAPControlServer implements HttpHandler {

    private static final String LIST_HEADER = "#LOGHEADER ListLog";
    private static final String LIST_FIELDS = "Version#RecordId#Time#Location#CorrelationId#Thread#Application"
            + "#User#Session#Transaction#DSRComponent#DSRUser#SourceName#Group#GroupLevel#GroupIndent#Severity"
            + "#Category#MsgType#MsgCode#ResourceBundle#DSRRootContextId#DSRConnection#DSRCounter#Message";

    private final File folder;

    /**
     * @param folder the instance folder
     */
    public SAPControlServer(File folder) {
        this.folder = folder;
    }

    /**
     * Serves the instance folder args[0] on port 5&lt;args[1]&gt;13 of the loopback address until
     * the process ends.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt("5" + args[1] + "13");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/SAPControl.cgi", new SAPControlServer(new File(args[0])));
        server.start();
        System.out.println("Serving " + args[0] + " at http://localhost:" + port + "/SAPControl.cgi");
    }

    /**
     * Answers one call; a failure is sent as the entry "error".
     */
    public void handle(HttpExchange exchange) throws IOException {
        Properties request = new Properties();
        request.load(exchange.getRequestBody());
        Properties response = new Properties();
        try {
            Map files = listLogFiles();
            String method = request.getProperty("method");
            if ("ListLogFiles".equals(method)) {
                int i = 0;
                for (Iterator it = files.entrySet().iterator(); it.hasNext(); i++) {
                    Map.Entry file = (Map.Entry) it.next();
                    response.setProperty("filename." + i, (String) file.getKey());
                    response.setProperty("format." + i, (String) file.getValue());
                }
                response.setProperty("count", String.valueOf(i));
            } else if ("ReadLogFile".equals(method) && files.containsKey(request.getProperty("filename"))) {
                readLogFile(request, response);
            } else {
                throw new IOException("Unknown method or file: " + method + " " + request.getProperty("filename"));
            }
        } catch (Exception e) {
            response.setProperty("error", e.toString());
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        response.store(out, null);
        out.close();
    }

    /**
     * @return the served files: name relative to the folder (with '/') to "J2EE Fileset" for
     *         list-format files, "Text" for others
     */
    private Map listLogFiles() throws IOException {
        Map files = new TreeMap();
        addFiles(new File(folder, "work"), "work/", files);
        File[] nodes = new File(folder, "j2ee/cluster").listFiles();
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            addFiles(new File(nodes[i], "log"), "j2ee/cluster/" + nodes[i].getName() + "/log/", files);
        }
        return files;
    }

    private static void addFiles(File dir, String prefix, Map files) throws IOException {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            String name = prefix + children[i].getName();
            if (children[i].isDirectory()) {
                addFiles(children[i], name + "/", files);
            } else {
                BufferedReader reader = new BufferedReader(new FileReader(children[i]));
                files.put(name, LIST_HEADER.equals(reader.readLine()) ? "J2EE Fileset" : "Text");
                reader.close();
            }
        }
    }

    /**
     * Reads up to |maxentries| records from the state cookie: forward when positive, backward
     * (newest first) when negative.
     */
    private void readLogFile(Properties request, Properties response) throws IOException {
        List records = readLines(new File(folder, request.getProperty("filename")));
        boolean list = !records.isEmpty() && LIST_HEADER.equals(records.get(0));
        if (!records.isEmpty() && ((String) records.get(0)).startsWith("#LOGHEADER")) {
            records.remove(0);
        }
        int size = records.size();
        String cookie = request.getProperty("statecookie", "");
        int position = cookie.length() == 0 ? 0 : cookie.equals("EOF") ? size : Math.min(Integer.parseInt(cookie), size);
        int max = Integer.parseInt(request.getProperty("maxentries"));
        int start = max >= 0 ? position : Math.max(0, position + max);
        int end = max >= 0 ? Math.min(size, position + max) : position;
        for (int i = 0; i < end - start; i++) {
            response.setProperty("field." + i, (String) records.get(max >= 0 ? start + i : end - 1 - i));
        }
        response.setProperty("count", String.valueOf(end - start));
        response.setProperty("format", list ? LIST_FIELDS : "Line");
        response.setProperty("startcookie", String.valueOf(start));
        response.setProperty("endcookie", String.valueOf(end));
    }

    private static List readLines(File file) throws IOException {
        List lines = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
