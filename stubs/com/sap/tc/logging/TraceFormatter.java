/*
 * Stand-in for the logging library's text trace formatter: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * One readable line a record: {@code <time> <Severity> [<thread>] <location>: <message>}.
 */
public class TraceFormatter extends Formatter {
    private static final int TIME_LENGTH = TIME_PATTERN.length();

    /** Returns TRACEFORMAT. */
    public FormatterType getFormatterType() {
        return FormatterType.TRACEFORMAT;
    }

    /** Returns the record as one line. */
    public String format(LogRecord rec) {
        StringBuffer sb = new StringBuffer();
        sb.append(dateFormat().format(rec.getTime())).append(' ');
        sb.append(Severity.toString(rec.getSeverity()));
        sb.append(" [").append(clean(rec.getThreadName())).append("] ");
        sb.append(clean(rec.getLocation())).append(": ").append(clean(rec.getMsgClear()));
        return sb.toString();
    }

    /**
     * Reads a line of this formatter back; any other line is a record of time 0 and severity
     * INFO whose message is the whole line.
     *
     * @throws ParseException never; declared for the callers of Formatter.parseMsg
     */
    public LogRecord parseMsg(String line) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Date time = dateFormat().parse(line, pos);
        int thread = line.indexOf(" [", TIME_LENGTH);
        int threadEnd = thread < 0 ? -1 : line.indexOf("] ", thread);
        int locEnd = threadEnd < 0 ? -1 : line.indexOf(": ", threadEnd);
        if (locEnd > 0 && thread > TIME_LENGTH && time != null && pos.getIndex() == TIME_LENGTH
                && line.charAt(TIME_LENGTH) == ' ') {
            String sevName = line.substring(TIME_LENGTH + 1, thread);
            int sev = Severity.parse(sevName);
            if (Severity.toString(sev).equals(sevName)) {
                String loc = line.substring(threadEnd + 2, locEnd);
                LogRecord rec = new LogRecord(sev, time, loc, loc, null, line.substring(locEnd + 2));
                rec.threadName = line.substring(thread + 2, threadEnd);
                return rec;
            }
        }
        LogRecord rec = new LogRecord(Severity.INFO, new Date(0), "", "", null, line);
        rec.threadName = "";
        return rec;
    }
}
