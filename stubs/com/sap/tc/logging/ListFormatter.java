/*
 * Stand-in for the logging library's list formatter: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.text.ParseException;

/**
 * One line a record of 25 tab-separated fields, version "2.0": 0 version, 1 ID, 2 time,
 * 3 location, 4 correlation ID, 5 thread, 6 application, 7 user, 8 session, 9 transaction,
 * 10 DSR component, 11 DSR user, 12 source, 13 group, 14 group level, 15 group indent,
 * 16 severity, 17 category, 18 message type, 19 message code, 20 resource bundle,
 * 21 DSR root context ID, 22 DSR connection, 23 DSR counter, 24 message.
 */
public class ListFormatter extends Formatter {
    private static final int FIELDS = 25;

    /** Returns LISTFORMAT. */
    public FormatterType getFormatterType() {
        return FormatterType.LISTFORMAT;
    }

    /** Returns the record as one line of 25 fields. */
    public String format(LogRecord r) {
        String[] f = {"2.0", r.id, dateFormat().format(r.time), r.location, r.correlationId,
            r.threadName, r.application, r.user, r.session, r.transaction, r.dsrComponent, r.dsrUser,
            r.sourceName, r.group, String.valueOf(r.groupLevel), String.valueOf(r.groupIndent),
            Severity.toString(r.severity), r.getRelative(), MsgType.toString(r.msgType), r.msgCode,
            r.resourceBundle, r.dsrRootContextID, r.dsrConnection, String.valueOf(r.dsrCounter),
            r.msgClear};
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.length; i++) {
            if (i > 0) {
                sb.append('\t');
            }
            sb.append(clean(f[i]));
        }
        return sb.toString();
    }

    /**
     * Reads a line of this formatter back.
     *
     * @throws ParseException for a line of another count of fields, version or time format
     */
    public LogRecord parseMsg(String line) throws ParseException {
        String[] f = line.split("\t", -1);
        if (f.length != FIELDS || !f[0].equals("2.0")) {
            throw new ParseException("Not a list format line: " + line, 0);
        }
        LogRecord r = new LogRecord(f[1], dateFormat().parse(f[2]), f[3], Severity.parse(f[16]), f[5],
                new String[] {f[17]}, f[13], toInt(f[14], 0), toInt(f[15], 0), f[12],
                MsgType.parse(f[18]), f[19], f[20], f[24], new Object[0], f[4], f[6], f[7], f[8], f[9],
                f[10], f[11], false);
        r.setDSRRootContextID(f[21]);
        r.setDSRConnection(f[22]);
        r.setDSRCounter(toInt(f[23], -1));
        return r;
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
