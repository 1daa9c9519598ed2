package com.ixnolor.bam.logcontroller;

import java.io.Serializable;

/**
 * The download settings of a log query session. It has no settings yet; the log query browser
 * only keeps it.
 */
public class DownloadSpecs implements Serializable {
}
