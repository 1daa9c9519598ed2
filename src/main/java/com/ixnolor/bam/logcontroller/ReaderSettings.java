package com.ixnolor.bam.logcontroller;

import com.ixnolor.bam.util.BAMConfigurationHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The reader settings, read from the file server/LogViewerReaders.properties: the key "readers"
 * lists the reader IDs; "&lt;ID&gt;.class", "&lt;ID&gt;.description", "&lt;ID&gt;.formatter"
 * and "&lt;ID&gt;.fields" describe each reader.
 */
public class ReaderSettings {

    /**
     * The name of the reader settings file.
     */
    public static final String READERS_FILE = "LogViewerReaders.properties";

    private Properties properties = new Properties();

    private IOException failure;

    private ReaderSettings() {
        try {
            InputStream in = new FileInputStream(BAMConfigurationHandler.getFilePath(READERS_FILE));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            failure = e;
        }
    }

    /**
     * @return the settings as the file holds them now
     */
    public static ReaderSettings getReaderSettings() {
        return new ReaderSettings();
    }

    /**
     * @return the reader IDs (Strings)
     * @throws IOException when the file could not be read
     */
    public Collection getReaderIDs() throws IOException {
        if (failure != null) {
            throw failure;
        }
        return split(properties.getProperty("readers"));
    }

    /**
     * @param readerID a reader ID
     * @param key the name of the setting, e.g. "class"
     * @return the value of the reader's setting, or null
     */
    public String getReaderProperty(String readerID, String key) {
        return properties.getProperty(readerID + "." + key);
    }

    /**
     * @return the values of a list separated by commas, without blanks
     */
    static List split(String list) {
        List result = new ArrayList();
        for (StringTokenizer tokens = new StringTokenizer(list == null ? "" : list, ", "); tokens.hasMoreTokens();) {
            result.add(tokens.nextToken());
        }
        return result;
    }
}
