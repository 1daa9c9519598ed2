/*
 * Turns text lines from a loopback socket into new-log notifications. The first addLogListener
 * opens the socket and starts one daemon thread running run. That thread splits each line at its
 * last space into a path and a formatter name, and hands every listener registered so far the same
 * NewLogEvent. Listeners, socket and started flag are static, so all instances share them.
 */
package com.ixnolor.bam.jmxadapter.sapjlog;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.ListFormatter;
import com.sap.tc.logging.NewLogEvent;
import com.sap.tc.logging.TraceFormatter;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.Tracer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers logs named over a local socket: on the localhost port that the Logviewer property
 * LogRegistrationPort names (unset: no socket), each line "&lt;file path&gt;
 * &lt;ListFormatter|TraceFormatter&gt;" hands every listener a NewLogEvent for a FileLog of
 * that file.
 */
public class SocketLogRegistrationDispatcher implements Runnable {

  private static final Logger LOG = new Logger(SocketLogRegistrationDispatcher.class);
  private static final Tracer TRACE = new Tracer(SocketLogRegistrationDispatcher.class);

  /** The listeners, shared by all instances. */
  private static final List listeners = new ArrayList();
  /**
   * Stays null when no port is configured or the socket could not be opened.
   */
  private static ServerSocket serverSocket;
  /**
   * Set before the port is read, so a missing or unusable port is tried only once.
   */
  private static boolean started;

  /**
   * Adds a listener; the first call opens the socket.
   *
   * @param listener the listener to hand the new logs
   */
  public void addLogListener(LogListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
    startOnce();
  }

  private static synchronized void startOnce() {
    if (started) {
      return;
    }
    started = true;
    String port = BAMConfigurationHandler.getLogviewerProperties().getProperty("LogRegistrationPort");
    if (port == null || port.trim().length() == 0) {
      return;
    }
    try {
      // A non-numeric port or a port in use lands in the catch, and no thread is started.
      serverSocket = new ServerSocket(Integer.parseInt(port.trim()), 50, InetAddress.getLoopbackAddress());
    } catch (Exception e) {
      LOG.logException(e);
      return;
    }
    Thread thread = new Thread(new SocketLogRegistrationDispatcher(), "LogRegistrationSocket");
    thread.setDaemon(true);
    thread.start();
    LOG.logInfo("Log registration socket on localhost port " + port.trim());
  }

  /**
   * Reads registration lines from one connection after the other.
   */
  public void run() {
    // Connections are served one at a time, so an open connection holds up the next client.
    while (true) {
      try {
        Socket socket = serverSocket.accept();
        try {
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
              // A failing line is logged and reading continues with the next line.
              register(line.trim());
            } catch (RuntimeException e) {
              LOG.logException(e);
            }
          }
        } finally {
          socket.close();
        }
      } catch (IOException e) {
        LOG.logException(e);
      }
    }
  }

  private void register(String line) {
    if (line.length() == 0) {
      return;
    }
    // The path may contain spaces: "/logs/my app.log TraceFormatter" gives the path "/logs/my
    // app.log". With no space the index is -1, and the line is ignored.
    int space = line.lastIndexOf(' ');
    String formatterName = line.substring(space + 1);
    Formatter formatter = null;
    if (space > 0 && formatterName.equals("ListFormatter")) {
      formatter = new ListFormatter();
    } else if (space > 0 && formatterName.equals("TraceFormatter")) {
      formatter = new TraceFormatter();
    } else {
      LOG.logWarning("Log registration line ignored: " + line);
      return;
    }
    String path = line.substring(0, space).trim();
    TRACE.traceInfo("Registering log " + path + " with " + formatterName);
    NewLogEvent event = new NewLogEvent(new FileLog(path, formatter));
    Object[] all;
    // The listeners are called on a copy, outside the lock, so addLogListener is not blocked
    // meanwhile.
    synchronized (listeners) {
      all = listeners.toArray();
    }
    // A RuntimeException from one listener skips the rest; run logs it.
    for (int i = 0; i < all.length; i++) {
      ((LogListener) all[i]).handleEvent(event);
    }
  }
}
