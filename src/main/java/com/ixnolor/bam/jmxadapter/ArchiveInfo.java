package com.ixnolor.bam.jmxadapter;

/**
 * The archive of a log: its archive folder.
 */
public class ArchiveInfo {

  private String archiveDirectory;

  /**
   * @param archiveDirectory the archive folder
   */
  public ArchiveInfo(String archiveDirectory) {
    this.archiveDirectory = archiveDirectory;
  }

  /** @return the archive folder */
  public String getArchiveDirectory() {
    return archiveDirectory;
  }
}
