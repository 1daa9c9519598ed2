package com.ixnolor.bam.application;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one attribute of a log MBean for a client.
 */
public class LogAttributeDescriptor implements Serializable {

    private String name;
    private String type;
    private String description;
    private boolean writable;
    private List possibleValues;

    /**
     * Creates a descriptor.
     *
     * @param name the attribute's name
     * @param type the attribute's type (class name)
     * @param description the attribute's description, or null
     * @param writable whether the attribute can be set
     */
    public LogAttributeDescriptor(String name, String type, String description, boolean writable) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.writable = writable;
    }

    /** @return the attribute's name */
    public String getName() {
        return name;
    }

    /** @return the attribute's type (class name) */
    public String getType() {
        return type;
    }

    /** @return the attribute's description, or null */
    public String getDescription() {
        return description;
    }

    /** @return whether the attribute can be set */
    public boolean isWritable() {
        return writable;
    }

    /** @return the values the attribute can take, or null when not fixed */
    public List getPossibleValues() {
        return possibleValues;
    }

    /**
     * Sets the values the attribute can take.
     *
     * @param possibleValues the values (Serializable)
     */
    public void setPossibleValues(List possibleValues) {
        this.possibleValues = possibleValues;
    }
}
