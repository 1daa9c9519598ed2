/*
 * Stand-in for a type of the SAPControl web service client: the result of a ReadLogFile call.
 */
package com.sap.tc.logviewer.wsproxy.types;

/**
 * The records read and the positions that bound them.
 */
public class ReadLogFileResponse {

    private final String[] fields;
    private final String format;
    private final String startcookie;
    private final String endcookie;

    /**
     * @param fields the records read, one line each
     * @param format the names of the fields of a line joined by '#', or "Line"
     * @param startcookie the position before the first record read
     * @param endcookie the position after the last record read
     */
    public ReadLogFileResponse(String[] fields, String format, String startcookie, String endcookie) {
        this.fields = fields;
        this.format = format;
        this.startcookie = startcookie;
        this.endcookie = endcookie;
    }

    /**
     * @return the records read, one line each
     */
    public String[] getFields() {
        return fields;
    }

    /**
     * @return the names of the fields of a line joined by '#', or "Line"
     */
    public String getFormat() {
        return format;
    }

    /**
     * @return the position before the first record read
     */
    public String getStartcookie() {
        return startcookie;
    }

    /**
     * @return the position after the last record read
     */
    public String getEndcookie() {
        return endcookie;
    }
}
