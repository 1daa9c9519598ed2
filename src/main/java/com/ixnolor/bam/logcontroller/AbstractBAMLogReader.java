package com.ixnolor.bam.logcontroller;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.interfaces.ILoggingResultSet;
import com.sap.tc.logging.interfaces.IReadableLog;
import com.sap.tc.logging.reader.ReadableLog;
import com.ixnolor.bam.logcontroller.ws.SAPControlWebSvcReadLogFile;
import com.ixnolor.bam.util.BAMConfigurationHandler;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.ReadLogRecordException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The reader of one log for a log query browser, and the maker of the readable logs through
 * which the program reads logs: from the files, or through the SAPControl web service when the
 * setting use_WS is on. The readable logs made are kept by pattern until they are closed.
 */
public abstract class AbstractBAMLogReader {

    private static final Logger LOG = new Logger(AbstractBAMLogReader.class);

    /**
     * The readable logs made by createReadableLog: pattern to List of IReadableLog.
     */
    private static final Map readableLogs = new HashMap();

    private String pattern;
    private Formatter formatter;
    private LogRecordDefinition logRecordDefinition;
    private IReadableLog readableLog;

    /**
     * Makes a readable log of a file log: a SAPControlWebSvcReadLogFile when the web service is
     * used, else a reader of the log's files.
     *
     * @param log a FileLog
     * @return the readable log, or null when the web service reader could not be made
     */
    public static IReadableLog createReadableLog(Log log) {
        FileLog fileLog = (FileLog) log;
        IReadableLog result;
        if (BAMConfigurationHandler.useWebService()) {
            try {
                SAPControlWebSvcReadLogFile wsLog = new SAPControlWebSvcReadLogFile(fileLog);
                wsLog.setLogFileFormatterType(fileLog.getFormatter().getFormatterType().toString());
                result = wsLog;
            } catch (Exception e) {
                LOG.logWarning("The log " + fileLog.getPattern() + " can't be read through the web service");
                LOG.logException(e);
                return null;
            }
        } else {
            result = ReadableLog.createReadableLog(fileLog);
        }
        synchronized (readableLogs) {
            List list = (List) readableLogs.get(fileLog.getPattern());
            if (list == null) {
                list = new ArrayList();
                readableLogs.put(fileLog.getPattern(), list);
            }
            list.add(result);
        }
        return result;
    }

    /**
     * Closes the readable logs made for the pattern of a file log.
     *
     * @param log the file log
     */
    public static void closeReadableLog(FileLog log) {
        List list;
        synchronized (readableLogs) {
            list = (List) readableLogs.remove(log.getPattern());
        }
        if (list != null) {
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                ((IReadableLog) iter.next()).close();
            }
        }
    }

    /**
     * Sets the log this reader reads; LogPropertyReader calls it.
     */
    void init(String pattern, Formatter formatter, LogRecordDefinition logRecordDefinition) {
        this.pattern = pattern;
        this.formatter = formatter;
        this.logRecordDefinition = logRecordDefinition;
    }

    /**
     * @return the pattern of the log this reader reads
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * @return the formatter the log is read with
     */
    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * @return the names of the fields of the records
     */
    public LogRecordDefinition getLogRecordDefinition() {
        return logRecordDefinition;
    }

    /**
     * @return a readable log of the log, made through createReadableLog
     */
    protected abstract IReadableLog openReadableLog();

    /**
     * Reads the oldest records of the log and sets the reader's position after them.
     *
     * @param numRecords the number of records to read (at least 1)
     * @return the LogRecords in file order; fewer at the end of the log
     */
    public List readOldest(int numRecords) throws ReadLogRecordException {
        return read(true, numRecords);
    }

    /**
     * Reads the records after the reader's position and sets the position after them.
     *
     * @param numRecords the number of records to read (at least 1)
     * @return the LogRecords in file order; empty at the end of the log
     */
    public List readNext(int numRecords) throws ReadLogRecordException {
        return read(false, numRecords);
    }

    private List read(boolean oldest, int numRecords) throws ReadLogRecordException {
        if (readableLog == null) {
            readableLog = openReadableLog();
            if (readableLog == null) {
                throw new ReadLogRecordException("The log " + pattern + " can't be opened", null);
            }
        }
        ILoggingResultSet resultSet;
        try {
            resultSet = oldest ? readableLog.readOldestMsgRecords(numRecords) : readableLog.readNextMsgRecords(numRecords);
        } catch (Exception e) {
            throw new ReadLogRecordException("The log " + pattern + " can't be read", e);
        }
        if (resultSet == null || resultSet.getStatus() != 0) {
            throw new ReadLogRecordException("The log " + pattern + " can't be read",
                    resultSet == null ? null : resultSet.getException());
        }
        List records = new ArrayList();
        for (int i = 0; i < resultSet.size(); i++) {
            records.add(resultSet.get(i));
        }
        return records;
    }

    /**
     * Closes the readable log of the reader; the next read opens a new one from the start.
     */
    public void close() {
        if (readableLog != null) {
            synchronized (readableLogs) {
                List list = (List) readableLogs.get(readableLog.getPattern());
                if (list != null) {
                    list.remove(readableLog);
                }
            }
            readableLog.close();
            readableLog = null;
        }
    }
}
