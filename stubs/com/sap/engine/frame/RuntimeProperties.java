/*
 * Stand-in for the engine's runtime properties: a table of texts by number that the engine
 * stand-in fills (key 10: the engine version). Outside it every key gives null.
 */
package com.sap.engine.frame;

import java.util.Hashtable;

/**
 * The engine's runtime properties.
 */
public class RuntimeProperties {

    private static final Hashtable VALUES = new Hashtable();

    /**
     * @return the value of the key, or null when none was put
     */
    public static String get(int key) {
        return (String) VALUES.get(Integer.valueOf(key));
    }

    /**
     * Sets the value of a key.
     */
    public static void put(int key, String value) {
        VALUES.put(Integer.valueOf(key), value);
    }
}
