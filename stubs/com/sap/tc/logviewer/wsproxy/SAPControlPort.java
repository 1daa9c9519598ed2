/*
 * Stand-in for the SAPControl web service client: the port. Each call is a POST to the address
 * set as Stub.ENDPOINT_ADDRESS_PROPERTY; request and response are java.util.Properties texts
 * (the stand-in's own wire format, served by SAPControlServer).
 */
package com.sap.tc.logviewer.wsproxy;

import com.sap.tc.logviewer.wsproxy.types.LogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFile;
import com.sap.tc.logviewer.wsproxy.types.ReadLogFileResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.rpc.Stub;

/**
 * Sends the calls of the service over HTTP.
 */
public class SAPControlPort implements SAPControlPortType, Stub {

    private final Hashtable properties = new Hashtable();

    /**
     * Sets a property, e.g. Stub.ENDPOINT_ADDRESS_PROPERTY (the URL of the service).
     */
    public void _setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * @return the value of the property, or null
     */
    public Object _getProperty(String name) {
        return properties.get(name);
    }

    /**
     * @return the names of the properties set
     */
    public Iterator _getPropertyNames() {
        return properties.keySet().iterator();
    }

    /**
     * Calls ListLogFiles.
     */
    public LogFile[] listLogFiles() throws RemoteException {
        Properties request = new Properties();
        request.setProperty("method", "ListLogFiles");
        Properties response = call(request);
        LogFile[] files = new LogFile[Integer.parseInt(response.getProperty("count"))];
        for (int i = 0; i < files.length; i++) {
            files[i] = new LogFile(response.getProperty("filename." + i), response.getProperty("format." + i));
        }
        return files;
    }

    /**
     * Calls ReadLogFile with the file name, the number of entries and the state cookie.
     */
    public ReadLogFileResponse readLogFile(ReadLogFile params) throws RemoteException {
        Properties request = new Properties();
        request.setProperty("method", "ReadLogFile");
        request.setProperty("filename", params.getFilename());
        request.setProperty("maxentries", String.valueOf(params.getMaxentries()));
        if (params.getStatecookie() != null) {
            request.setProperty("statecookie", params.getStatecookie());
        }
        Properties response = call(request);
        String[] fields = new String[Integer.parseInt(response.getProperty("count"))];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = response.getProperty("field." + i);
        }
        return new ReadLogFileResponse(fields, response.getProperty("format"),
                response.getProperty("startcookie"), response.getProperty("endcookie"));
    }

    /**
     * Posts the request to the endpoint and reads the response; a response with an "error" entry
     * and any IOException become a RemoteException.
     */
    private Properties call(Properties request) throws RemoteException {
        Properties response = new Properties();
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL((String) properties.get(ENDPOINT_ADDRESS_PROPERTY)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            request.store(out, null);
            out.close();
            InputStream in = connection.getInputStream();
            response.load(in);
            in.close();
        } catch (IOException e) {
            throw new RemoteException("SAPControl call " + request.getProperty("method") + " failed", e);
        }
        if (response.getProperty("error") != null) {
            throw new RemoteException(response.getProperty("error"));
        }
        return response;
    }
}
