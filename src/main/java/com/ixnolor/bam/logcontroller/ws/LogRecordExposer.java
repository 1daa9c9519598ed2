package com.ixnolor.bam.logcontroller.ws;

import com.sap.tc.logging.LogRecord;

import java.util.Date;

/**
 * A LogRecord that can be made outside the logging library: it makes LogRecord's protected
 * constructor public for the records that SAPControlWebSvcReadLogFile converts from the web
 * service's fields.
 */
public class LogRecordExposer extends LogRecord {

    /**
     * Makes a record of the given values; see LogRecord's constructor of the same arguments.
     */
    public LogRecordExposer(String id, Date time, String location, int severity, String threadName,
            String[] relatives, String group, int groupLevel, int groupIndent, String sourceName, int msgType,
            String msgCode, String resourceBundle, String msgClear, Object[] args, String correlationId,
            String application, String user, String session, String transaction, String dsrComponent,
            String dsrUser, boolean isLVRecord) {
        super(id, time, location, severity, threadName, relatives, group, groupLevel, groupIndent, sourceName,
                msgType, msgCode, resourceBundle, msgClear, args, correlationId, application, user, session,
                transaction, dsrComponent, dsrUser, isLVRecord);
    }
}
