/*
 * Stand-in for the localization library's resource accessor: the texts of one
 * java.util.ResourceBundle (e.g. a properties bundle) named at construction.
 */
package com.sap.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the texts of a resource bundle by key.
 */
public class ResourceAccessor {

    private final String bundleName;

    /**
     * @param bundleName the base name of the bundle, e.g. "com.example.Texts" for
     *        com/example/Texts.properties, loaded by the class loader of this object's class
     */
    public ResourceAccessor(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * @return the text of the key in the bundle for the locale, or null when the bundle or the key
     *         is missing
     */
    public String getMessageText(Locale locale, String key) {
        try {
            return ResourceBundle.getBundle(bundleName, locale, getClass().getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
