package com.ixnolor.bam.logcontroller;

import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.interfaces.IReadableLog;

/**
 * The reader of a file log: reads the files of the log's pattern with the reader's formatter.
 */
public class FileLogReader extends AbstractBAMLogReader {

    /**
     * @return a readable log of a FileLog of the pattern and formatter
     */
    protected IReadableLog openReadableLog() {
        return createReadableLog(new FileLog(getPattern(), getFormatter()));
    }
}
