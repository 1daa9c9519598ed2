/*
 * Stand-in for the SAPControl web service client: the service, which hands out its port.
 */
package com.sap.tc.logviewer.wsproxy;

import javax.xml.rpc.ServiceException;

/**
 * The SAPControl web service.
 */
public interface SAPControl {

    /**
     * @return a new port; its endpoint is set with Stub.ENDPOINT_ADDRESS_PROPERTY
     */
    SAPControlPortType getLogicalPort() throws ServiceException;
}
