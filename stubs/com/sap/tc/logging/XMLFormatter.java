/*
 * Stand-in for the logging library's XML formatter: own code, written from its callers.
 */
package com.sap.tc.logging;

/**
 * One XML element a record; its lines are not read back.
 */
public class XMLFormatter extends Formatter {
    /** Returns XMLFORMAT. */
    public FormatterType getFormatterType() {
        return FormatterType.XMLFORMAT;
    }

    /** Returns false. */
    public boolean isParsable() {
        return false;
    }

    /** Returns the record as one XML element. */
    public String format(LogRecord r) {
        StringBuffer sb = new StringBuffer("<record time=\"");
        sb.append(dateFormat().format(r.getTime())).append("\" severity=\"");
        sb.append(Severity.toString(r.getSeverity())).append("\" location=\"").append(escape(r.getLocation()));
        sb.append("\">").append(escape(r.getMsgClear())).append("</record>");
        return sb.toString();
    }

    private static String escape(String s) {
        return clean(s).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
    }
}
