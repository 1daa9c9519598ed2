package com.ixnolor.bam.logcontroller;

import java.io.Serializable;
import java.util.List;

/**
 * The names of the fields of a reader's log records.
 */
public class LogRecordDefinition implements Serializable {

    private List fieldNames;

    /**
     * @param fieldNames the field names (Strings)
     */
    public LogRecordDefinition(List fieldNames) {
        this.fieldNames = fieldNames;
    }

    /**
     * @return the field names (Strings)
     */
    public List getFieldNames() {
        return fieldNames;
    }
}
