/*
 * Stand-in for the logging library's formatter types: own code, written from its callers.
 */
package com.sap.tc.logging;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The type of a formatter; its name is what a file's header line and the readers name.
 */
public class FormatterType implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The list format, one line of tab-separated fields a record. */
    public static final FormatterType LISTFORMAT = new FormatterType("ListLog");
    /** The text format, one readable line a record. */
    public static final FormatterType TRACEFORMAT = new FormatterType("TextFormatTrace");
    /** The XML format (not parsable). */
    public static final FormatterType XMLFORMAT = new FormatterType("XMLFormat");
    /** The three types. */
    public static final Collection ALLTYPES =
            Collections.unmodifiableList(Arrays.asList(new FormatterType[] {LISTFORMAT, TRACEFORMAT, XMLFORMAT}));

    private final String name;

    private FormatterType(String name) {
        this.name = name;
    }

    /** Returns the type of a name, null if unknown. */
    public static FormatterType fromString(String name) {
        for (Iterator i = ALLTYPES.iterator(); i.hasNext();) {
            FormatterType t = (FormatterType) i.next();
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** Returns the name. */
    public String toString() {
        return name;
    }

    /** Types are equal by name. */
    public boolean equals(Object o) {
        return o instanceof FormatterType && ((FormatterType) o).name.equals(name);
    }

    /** Hash of the name. */
    public int hashCode() {
        return name.hashCode();
    }

    private Object readResolve() {
        FormatterType t = fromString(name);
        return t != null ? t : this;
    }
}
