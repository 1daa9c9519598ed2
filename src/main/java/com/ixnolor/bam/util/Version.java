/*
 * Supplies fixed build and version facts as string constants, and getVersionString joins the other
 * getters into one multi-line text, so a value changed in any getter also changes that text.
 */
package com.ixnolor.bam.util;

public class Version {

    // build at
    public static String getBuildDate() {
        return "9-December-2013 18:37 GMT";
    }

    // ChangeList
    public static String getChangelist() {
        return "%CHANGELIST%";
    }

    public static String getBuildMachine() {
        return "buildhost.example";
    }

    public static String getBuildDirectory() {
        return "D:/make/engine/702_SP~1/builds/BUSINE~1/702_SP~1/gen";
    }

    public static String getMajorVersion() {
        return "7";
    }

    public static String getMinorVersion() {
        return "01";
    }

    public static String getBuildNumber() {
        return "0";
    }

    public static String getSupportPackage() {
        return "";
    }

	/**
	 * Not built from the major, minor and build getters; getVersionString prints it on its own
	 * line before them.
	 */
	public static String getImplementationVersion() {
		return "7.0215.20130112190853.0000";
	}
    
    /**
     * Parts are joined with newlines, and the build number goes in parentheses after major.minor,
     * so major 7, minor 01 and build 0 give "7.01 (0)".
     */
    public static String getVersionString() {
        return "SAP Java Log Viewer \nImplementation-Version: "+ getImplementationVersion () + "\nVersion: " + getMajorVersion() + "."
        + getMinorVersion() + " (" + getBuildNumber() + ")"
        + "\nSupport package: " + getSupportPackage()
        + "\nbuild at " + getBuildDate() + "\non " + getBuildMachine()
        + "\nin directory " + getBuildDirectory() + ".\nPerforce Head: "
        + getChangelist();
    }

}
