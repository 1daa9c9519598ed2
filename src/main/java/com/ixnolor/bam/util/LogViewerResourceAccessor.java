package com.ixnolor.bam.util;

import com.sap.localization.ResourceAccessor;

/**
 * Gives the texts of the log viewer's resource bundle.
 */
public class LogViewerResourceAccessor extends ResourceAccessor {

    private static final String BUNDLE_NAME = "com.ixnolor.bam.util.LogViewerResources";

    private static LogViewerResourceAccessor instance = new LogViewerResourceAccessor();

    private LogViewerResourceAccessor() {
        super(BUNDLE_NAME);
    }

    /**
     * @return the one accessor of the bundle
     */
    public static LogViewerResourceAccessor getInstance() {
        return instance;
    }
}
