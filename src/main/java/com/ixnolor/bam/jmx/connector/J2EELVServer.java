package com.ixnolor.bam.jmx.connector;

import com.sap.engine.services.log_configurator.admin.LogConfigurator;

/**
 * The log viewer server as the application server starts it, with the server's log configurator.
 */
public class J2EELVServer extends LVServer {

    private LogConfigurator mLogConfigurator;

    /**
     * @param logConfigurator the log configurator of the application server
     */
    public J2EELVServer(LogConfigurator logConfigurator) {
        mLogConfigurator = logConfigurator;
    }

    /**
     * @return the log configurator of the application server
     */
    public LogConfigurator getLogConfigurator() {
        return mLogConfigurator;
    }
}
