/*
 * Stand-in for a type of the SAPControl web service client: the parameters of a ReadLogFile call.
 */
package com.sap.tc.logviewer.wsproxy.types;

/**
 * The parameters of ReadLogFile. The stand-in service reads filename, maxentries and statecookie;
 * it sends no filter and no language.
 */
public class ReadLogFile {

    private String filename;
    private int maxentries;
    private String statecookie;
    private String filter;
    private String language;

    /**
     * @return the file name as ListLogFiles gives it
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename the file name as ListLogFiles gives it
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return the number of records to read: positive forward, negative backward
     */
    public int getMaxentries() {
        return maxentries;
    }

    /**
     * @param maxentries the number of records to read: positive forward, negative backward
     */
    public void setMaxentries(int maxentries) {
        this.maxentries = maxentries;
    }

    /**
     * @return the position to read from: "" before the first record, "EOF" past the last, or a
     *         cookie of an earlier response
     */
    public String getStatecookie() {
        return statecookie;
    }

    /**
     * @param statecookie the position to read from
     */
    public void setStatecookie(String statecookie) {
        this.statecookie = statecookie;
    }

    /**
     * @return the filter (not sent by the stand-in)
     */
    public String getFilter() {
        return filter;
    }

    /**
     * @param filter the filter (not sent by the stand-in)
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * @return the language (never set; not sent by the stand-in)
     */
    public String getLanguage() {
        return language;
    }
}
