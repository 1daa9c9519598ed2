/*
 * Stand-in for the engine's log configurator: it only knows the archive folder of the logs,
 * handed to it by the engine stand-in.
 */
package com.sap.engine.services.log_configurator.admin;

/**
 * The engine's log settings that the log viewer reads.
 */
public class LogConfigurator {

    private final String archiveLogDirectory;

    /**
     * @param archiveLogDirectory the folder that released (archived) log files go to
     */
    public LogConfigurator(String archiveLogDirectory) {
        this.archiveLogDirectory = archiveLogDirectory;
    }

    /**
     * @return the folder that released (archived) log files go to
     */
    public String getArchiveLogDirectory() {
        return archiveLogDirectory;
    }
}
