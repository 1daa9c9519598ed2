package com.ixnolor.bam.logcontroller;

/**
 * Tells whether the log viewer runs in its own JVM, where it sets up its logging itself.
 */
public class ManualInitLogging {

    private static boolean standaloneJVM = false;

    /**
     * @return true when the standalone server started this JVM
     */
    public static boolean isStandaloneJVM() {
        return standaloneJVM;
    }

    /**
     * Marks the JVM as standalone or not.
     */
    public static void setStandaloneJVM(boolean standalone) {
        standaloneJVM = standalone;
    }
}
