package com.ixnolor.bam.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The version of the log viewer interface: a number, a text and further attributes.
 */
public class LVVersion implements Serializable {

    private int mVersionNumber;
    private String mDescription;
    private Map mAttributes = new HashMap();

    /**
     * @param versionNumber the version number
     * @param description the version text
     */
    public LVVersion(int versionNumber, String description) {
        mVersionNumber = versionNumber;
        mDescription = description;
    }

    /**
     * @return the version number
     */
    public int getVersionNumber() {
        return mVersionNumber;
    }

    /**
     * @return the version text
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets an attribute.
     */
    public void putAttribute(String name, Object value) {
        mAttributes.put(name, value);
    }

    /**
     * @return the value of an attribute, or null
     */
    public Object getAttribute(String name) {
        return mAttributes.get(name);
    }
}
