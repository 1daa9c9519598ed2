/*
 * Stand-in for the SAPControl web service client: the calls of the service.
 */
package com.sap.tc.logviewer.wsproxy;

import com.sap.tc.logviewer.wsproxy.types.LogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFileResponse;

import java.rmi.RemoteException;

/**
 * The calls of the SAPControl web service that the log viewer makes.
 */
public interface SAPControlPortType {

    /**
     * @return the log files that the service serves
     */
    LogFile[] listLogFiles() throws RemoteException;

    /**
     * @return records of one file, read from the position of the state cookie
     */
    ReadLogFileResponse readLogFile(ReadLogFile request) throws RemoteException;
}
