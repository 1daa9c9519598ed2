package com.ixnolor.bam.logcontroller;

import com.sap.tc.logging.Formatter;
import com.ixnolor.bam.application.LogDescriptor;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.Logger;

/**
 * The reader settings of one reader ID.
 */
public class LogPropertyReader {

    private static final Logger LOG = new Logger(LogPropertyReader.class);

    /**
     * The package of the formatter classes the settings name.
     */
    private static final String FORMATTER_PACKAGE = "com.sap.tc.logging.";

    private String readerID;

    private ReaderSettings settings = ReaderSettings.getReaderSettings();

    /**
     * @param readerID the reader ID
     */
    public LogPropertyReader(String readerID) {
        this.readerID = readerID;
    }

    /**
     * @return the names of the reader's record fields (setting "fields")
     */
    public LogRecordDefinition getLogRecordDefinition() {
        return new LogRecordDefinition(ReaderSettings.split(settings.getReaderProperty(readerID, "fields")));
    }

    /**
     * Makes the reader of a log: an object of the reader's class, reading the log's pattern with
     * the reader's formatter.
     *
     * @param logDescriptor the log's pattern and reader ID
     * @return the reader
     * @throws BAMRuntimeException when the reader ID is unknown or the reader can't be made
     */
    public static AbstractBAMLogReader getBAMLogReader(LogDescriptor logDescriptor) {
        LogPropertyReader lpr = new LogPropertyReader(logDescriptor.getReaderID());
        String className = lpr.settings.getReaderProperty(lpr.readerID, "class");
        if (className == null) {
            throw new BAMRuntimeException(LOG.getLocation(), "Unknown reader ID: " + lpr.readerID, null);
        }
        try {
            AbstractBAMLogReader reader = (AbstractBAMLogReader) Class.forName(className).newInstance();
            Formatter formatter = (Formatter) Class.forName(FORMATTER_PACKAGE
                    + lpr.settings.getReaderProperty(lpr.readerID, "formatter")).newInstance();
            reader.init(logDescriptor.getPattern(), formatter, lpr.getLogRecordDefinition());
            return reader;
        } catch (Exception e) {
            throw new BAMRuntimeException(LOG.getLocation(), "Unable to make the reader " + lpr.readerID, e);
        }
    }
}
