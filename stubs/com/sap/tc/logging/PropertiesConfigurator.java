/*
 * Stand-in for the logging library's properties configurator: own code, written from its callers.
 * Its key format is its own:
 *   file.<id>.pattern=./log/x.%g.log    file.<id>.formatter=ListFormatter|TraceFormatter|XMLFormatter
 *   file.<id>.limit=1000000             file.<id>.cnt=5            (defaults 0 and 1)
 *   severity.<controller>=Info          logs.<controller>=<id>,<id>
 * A controller name starting with '/' is a category, any other a location.
 */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Configures file logs, severities and attachments from properties or a properties file.
 */
public class PropertiesConfigurator {
    private final Properties properties;
    private final File file;
    private final ClassLoader loader;

    /**
     * Configures from properties; the loader loads formatter classes.
     */
    public PropertiesConfigurator(Properties properties, ClassLoader loader) {
        this.properties = properties;
        this.file = null;
        this.loader = loader;
    }

    /**
     * Configures from a properties file, read by configure(); the loader loads formatter classes.
     */
    public PropertiesConfigurator(File file, ClassLoader loader) {
        this.properties = null;
        this.file = file;
        this.loader = loader;
    }

    /**
     * Makes the file logs, sets the severities and attaches the logs to their controllers.
     */
    public void configure() {
        Properties p = properties;
        if (p == null) {
            p = new Properties();
            try {
                InputStream in = new FileInputStream(file);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Logging configuration not read: " + e);
                return;
            }
        }
        TreeSet keys = new TreeSet(p.stringPropertyNames());
        Map logs = new HashMap();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith("file.") && key.endsWith(".pattern")) {
                String id = key.substring("file.".length(), key.length() - ".pattern".length());
                String prefix = "file." + id + ".";
                logs.put(id, new FileLog(p.getProperty(key).trim(), toInt(p, prefix + "limit", 0),
                        toInt(p, prefix + "cnt", 1), formatter(p.getProperty(prefix + "formatter", "TraceFormatter"))));
            }
        }
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith("severity.")) {
                controller(key.substring("severity.".length())).setEffectiveSeverity(
                        Severity.parse(p.getProperty(key).trim()));
            }
        }
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith("logs.")) {
                LogController c = controller(key.substring("logs.".length()));
                for (StringTokenizer t = new StringTokenizer(p.getProperty(key), ", "); t.hasMoreTokens();) {
                    String id = t.nextToken();
                    Log log = (Log) logs.get(id);
                    if (log == null) {
                        System.err.println("Logging configuration: no file." + id + ".pattern for " + key);
                    } else {
                        c.addLog(log);
                    }
                }
            }
        }
    }

    private static LogController controller(String name) {
        return name.startsWith("/") ? Category.getCategory(name) : Location.getLocation(name);
    }

    private static int toInt(Properties p, String key, int otherwise) {
        String value = p.getProperty(key);
        return value == null ? otherwise : Integer.parseInt(value.trim());
    }

    /** A formatter of a class name, in this package when it has no dot. */
    private Formatter formatter(String name) {
        name = name.trim();
        try {
            return (Formatter) Class.forName(name.indexOf('.') < 0 ? "com.sap.tc.logging." + name : name, true,
                    loader != null ? loader : getClass().getClassLoader()).newInstance();
        } catch (Exception e) {
            System.err.println("Logging configuration: no formatter " + name + ", text format used: " + e);
            return new TraceFormatter();
        }
    }
}
