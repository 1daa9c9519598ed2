package com.ixnolor.bam.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.LogController;

/**
 * Writes log messages of one class to the category of the log viewer at the class's location.
 */
public class Logger extends Loggable {

    /**
     * The name of the category all log viewer messages are written to.
     */
    public static final String CATEGORY_NAME = "/Applications/LogViewer";

    /**
     * @param aClass the class whose name is the location of the messages
     */
    public Logger(Class aClass) {
        super(aClass.getName());
        mCategory = Category.getCategory(CATEGORY_NAME);
    }

    /**
     * @return the category of the log viewer
     */
    public LogController getLogController() {
        return mCategory;
    }

    /**
     * Logs a warning.
     */
    public void logWarning(String msg) {
        mCategory.warningT(mLocation, msg);
    }

    /**
     * Logs an info message.
     */
    public void logInfo(String msg) {
        mCategory.infoT(mLocation, msg);
    }

    /**
     * Logs an error.
     */
    public void logOrTraceError(String msg) {
        mCategory.errorT(mLocation, msg);
    }
}
