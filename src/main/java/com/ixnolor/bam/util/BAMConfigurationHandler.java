package com.ixnolor.bam.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Gives the settings of the log viewer server: the files in the folder "server" under the working
 * directory.
 */
public class BAMConfigurationHandler {

    /**
     * The file of the server's settings.
     */
    public static final String SERVER_PROPERTIES_FILE = "LogViewerServer.properties";

    private static final String PREFIX = "Logviewer_";

    /**
     * @return null: the standalone server reads its logging settings from the file
     */
    public static Properties getLoggingProperties() {
        return null;
    }

    /**
     * @param name a file name
     * @return the path of the file in the folder "server" under the working directory
     */
    public static String getFilePath(String name) {
        return new File(new File(System.getProperty("user.dir"), "server"), name).getPath();
    }

    /**
     * @return whether the logs are read through the SAPControl web service (setting use_WS)
     */
    public static boolean useWebService() {
        return Boolean.valueOf(getLogviewerProperties().getProperty("use_WS")).booleanValue();
    }

    /**
     * @return the server settings whose key starts with "Logviewer_", with that prefix taken off;
     *         empty when the file can't be read
     */
    public static Properties getLogviewerProperties() {
        Properties all = new Properties();
        Properties result = new Properties();
        try {
            InputStream in = new FileInputStream(getFilePath(SERVER_PROPERTIES_FILE));
            try {
                all.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return result;
        }
        for (Iterator iter = all.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if (key.startsWith(PREFIX)) {
                result.setProperty(key.substring(PREFIX.length()), all.getProperty(key).trim());
            }
        }
        return result;
    }
}
