/*
 * Stand-in for the SAPControl web service client: the service implementation.
 */
package com.sap.tc.logviewer.wsproxy;

/**
 * Makes ports that send their calls over HTTP.
 */
public class SAPControlImpl implements SAPControl {

    /**
     * @return a new port without endpoint
     */
    public SAPControlPortType getLogicalPort() {
        return new SAPControlPort();
    }
}
