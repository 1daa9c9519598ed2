package com.ixnolor.bam.logcontroller;

import com.sap.tc.logging.LogRecord;
import com.ixnolor.bam.queryexpr.LogQueryExpression;
import com.ixnolor.bam.util.ReadLogRecordException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Pages through the records of the logs of one query session: the records of all its readers,
 * merged in time order and kept where the expression matches. Each page reads the logs anew; the
 * browser's position is the time of the first and of the last record returned, each with its
 * ordinal among the kept records of that same time, so pages join without gap or repeat while
 * the logs grow.
 */
public class LogQueryBrowser {

    /**
     * The number of records read from a log at a time.
     */
    private static final int CHUNK = 1000;

    private static final Comparator BY_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            long t1 = time((LogRecord) o1);
            long t2 = time((LogRecord) o2);
            return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
        }
    };

    private LogQueryExpression expression;
    private List readers;
    private DownloadSpecs downloadSpecs;

    private volatile boolean stopped;

    /** Whether a page has returned records, so that the position below is set. */
    private boolean positioned;
    private long firstTime;
    private int firstOrdinal;
    private long lastTime;
    private int lastOrdinal;

    /**
     * @param expression the conditions records must meet; null keeps all
     * @param readers the AbstractBAMLogReaders of the session's logs
     * @param downloadSpecs the download settings, only kept
     */
    public LogQueryBrowser(LogQueryExpression expression, List readers, DownloadSpecs downloadSpecs) {
        this.expression = expression;
        this.readers = readers;
        this.downloadSpecs = downloadSpecs;
    }

    /**
     * @return the conditions records must meet, or null
     */
    public LogQueryExpression getLogQueryExpression() {
        return expression;
    }

    /**
     * @return the record definition of the first log's reader, or null without logs
     */
    public LogRecordDefinition getLogRecordDefinition() {
        return readers.isEmpty() ? null : ((AbstractBAMLogReader) readers.get(0)).getLogRecordDefinition();
    }

    /**
     * @return the oldest numRecords records
     */
    public synchronized LogQueryResultset getOldest(int numRecords) throws ReadLogRecordException {
        List all = readAll();
        return page(all, 0, Math.min(all.size(), numRecords));
    }

    /**
     * @return the numRecords records after the last one returned (the oldest when none was
     *         returned yet); empty at the end
     */
    public synchronized LogQueryResultset getNext(int numRecords) throws ReadLogRecordException {
        List all = readAll();
        int from = positioned ? countBefore(all, lastTime, lastOrdinal + 1) : 0;
        return page(all, from, from + Math.min(all.size() - from, numRecords));
    }

    /**
     * @return the newest numRecords records
     */
    public synchronized LogQueryResultset getLatest(int numRecords) throws ReadLogRecordException {
        List all = readAll();
        return page(all, all.size() - Math.min(all.size(), numRecords), all.size());
    }

    /**
     * @return the numRecords records before the first one returned (the newest when none was
     *         returned yet); empty at the start
     */
    public synchronized LogQueryResultset getPrevious(int numRecords) throws ReadLogRecordException {
        List all = readAll();
        int to = positioned ? countBefore(all, firstTime, firstOrdinal) : all.size();
        return page(all, to - Math.min(to, numRecords), to);
    }

    /**
     * Ends a read in progress: that page comes back empty and the position stays.
     */
    public void stopRunning() {
        stopped = true;
    }

    /**
     * Ends a read in progress and closes the readers.
     */
    public void closeBrowser() {
        stopRunning();
        closeReaders();
    }

    private synchronized void closeReaders() {
        for (Iterator iter = readers.iterator(); iter.hasNext();) {
            ((AbstractBAMLogReader) iter.next()).close();
        }
    }

    /**
     * @return the kept records of all logs in time order (records of one time in the order of
     *         the readers, then of the files); empty when stopped
     */
    private List readAll() throws ReadLogRecordException {
        stopped = false;
        List all = new ArrayList();
        for (Iterator iter = readers.iterator(); iter.hasNext();) {
            AbstractBAMLogReader reader = (AbstractBAMLogReader) iter.next();
            try {
                // a short chunk ends the log: a log that grows while it is read (the server's own
                // trace of each read) would else be read without end
                for (List chunk = reader.readOldest(CHUNK); !chunk.isEmpty();
                        chunk = chunk.size() < CHUNK ? Collections.EMPTY_LIST : reader.readNext(CHUNK)) {
                    if (stopped) {
                        return new ArrayList();
                    }
                    for (Iterator recs = chunk.iterator(); recs.hasNext();) {
                        LogRecord record = (LogRecord) recs.next();
                        // the web service reader leaves null for a line it can't convert
                        if (record != null && (expression == null || expression.matches(record))) {
                            all.add(record);
                        }
                    }
                }
            } finally {
                reader.close();
            }
        }
        Collections.sort(all, BY_TIME);
        return all;
    }

    /**
     * Returns the records from..to-1 and sets the position to them when there are any.
     */
    private LogQueryResultset page(List all, int from, int to) {
        if (stopped) {
            return new LogQueryResultset(new ArrayList());
        }
        if (from < to) {
            positioned = true;
            firstTime = time((LogRecord) all.get(from));
            firstOrdinal = ordinal(all, from);
            lastTime = time((LogRecord) all.get(to - 1));
            lastOrdinal = ordinal(all, to - 1);
        }
        return new LogQueryResultset(new ArrayList(all.subList(from, to)));
    }

    /**
     * @return the number of records before the one at the given time and ordinal: all of earlier
     *         times, and at most ordinal of that time
     */
    private static int countBefore(List all, long time, int ordinal) {
        int i = 0;
        while (i < all.size() && time((LogRecord) all.get(i)) < time) {
            i++;
        }
        int j = i;
        while (j < all.size() && j - i < ordinal && time((LogRecord) all.get(j)) == time) {
            j++;
        }
        return j;
    }

    /**
     * @return the number of records before index of the same time
     */
    private static int ordinal(List all, int index) {
        long time = time((LogRecord) all.get(index));
        int i = index;
        while (i > 0 && time((LogRecord) all.get(i - 1)) == time) {
            i--;
        }
        return index - i;
    }

    private static long time(LogRecord record) {
        return record.getTime().getTime();
    }
}
