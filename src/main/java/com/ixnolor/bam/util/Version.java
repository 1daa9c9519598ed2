package com.ixnolor.bam.util;

/**
 * Every value is a fixed literal; nothing is read or computed at runtime.
 */
public class Version {

    // build at
    public static String getBuildDate() {
        String buildDate = "9-December-2013 18:37 GMT";

        return buildDate;
    }

    // ChangeList
    public static String getChangelist() {
        // Returned exactly as written; no substitution happens here.
        String changeList = "%CHANGELIST%";

        return changeList;
    }

    public static String getBuildMachine() {
        String buildMachine = "buildhost.example";
        return buildMachine;

    }

    public static String getBuildDirectory() {
        String buildDirectory = "D:/make/engine/702_SP~1/builds/BUSINE~1/702_SP~1/gen";
        return buildDirectory;

    }

    public static String getMajorVersion() {
        String majorVersion = "7";
        return majorVersion;
    }

    public static String getMinorVersion() {
        String minorVersion = "01";
        return minorVersion;
    }

    public static String getBuildNumber() {
        String buildNumber = "0";
        return buildNumber;
    }

    public static String getSupportPackage() {
        String supportPackage = "";
        return supportPackage;
    }

	public static String getImplementationVersion() {
		String implVersion = "7.0215.20130112190853.0000";	
		return implVersion;
	}
    
    public static String getVersionString() {
        // With the current values the version line reads "Version: 7.01 (0)". The support package
        // is empty, so that line ends right after the colon.
        return "SAP Java Log Viewer \nImplementation-Version: "+ getImplementationVersion () + "\nVersion: " + getMajorVersion() + "."
        + getMinorVersion() + " (" + getBuildNumber() + ")"
        + "\nSupport package: " + getSupportPackage()
        + "\nbuild at " + getBuildDate() + "\non " + getBuildMachine()
        + "\nin directory " + getBuildDirectory() + ".\nPerforce Head: "
        + getChangelist();
    }

}
