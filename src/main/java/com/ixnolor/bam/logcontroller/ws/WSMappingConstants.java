package com.ixnolor.bam.logcontroller.ws;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formats of the values that the SAPControl web service returns.
 */
public class WSMappingConstants {

    /**
     * The format of the time field of a list-format record, e.g. "2024 01 31 23:59:59:999".
     * The time is the local time of the server. Not thread-safe, like any SimpleDateFormat.
     */
    public static final DateFormat DateFormat_WS_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy MM dd HH:mm:ss:SSS");
}
