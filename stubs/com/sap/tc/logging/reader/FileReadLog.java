/*
 * Stand-in for the logging library's file set reader: own code, written from its callers.
 */
package com.sap.tc.logging.reader;

import com.sap.tc.logging.interfaces.IFileSetLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files of a pattern: the file itself, or for "%g" the existing numbered files.
 */
public class FileReadLog implements IFileSetLog {
    private static final String SET_INDEX = "%g";
    private static final int MIN_SCAN = 100;

    private final String pattern;

    /**
     * Makes the file set of a pattern.
     */
    public FileReadLog(String pattern) {
        this.pattern = pattern;
    }

    /** Returns the most recently modified file (the first of the set if none exists). */
    public File getFileLatest() {
        File[] files = files(pattern, 1);
        return files.length > 0 ? files[files.length - 1] : new File(pattern.replace(SET_INDEX, "0"));
    }

    /**
     * The existing files of a pattern, oldest first by modification time (equal times by
     * number); for "%g" the numbers 0 to at least 99 are looked at.
     */
    static File[] files(String pattern, int cnt) {
        List files = new ArrayList();
        if (pattern.indexOf(SET_INDEX) < 0) {
            files.add(new File(pattern));
        } else {
            for (int i = 0; i < Math.max(cnt, MIN_SCAN); i++) {
                files.add(new File(pattern.replace(SET_INDEX, String.valueOf(i))));
            }
        }
        for (int i = files.size() - 1; i >= 0; i--) {
            if (!((File) files.get(i)).isFile()) {
                files.remove(i);
            }
        }
        // a stable sort: files of equal times stay in number order
        Collections.sort(files, new Comparator() {
            public int compare(Object a, Object b) {
                long d = ((File) a).lastModified() - ((File) b).lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        return (File[]) files.toArray(new File[files.size()]);
    }
}
