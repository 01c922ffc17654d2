/*
 * Loads a properties resource from the classpath once, in the constructor, and answers lookups
 * from that in-memory copy; a missing or unreadable resource makes construction fail rather than
 * yield an empty set.
 */
package com.sellario.framework.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a classpath resource, such as "/multitenant.properties".
 */
public class PropertiesUtil {

    private final Properties properties = new Properties();

    public PropertiesUtil(String resource) {
        // The path is resolved through this class, so a name without a leading slash is looked up
        // relative to this class's package.
        try (InputStream in = PropertiesUtil.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("No resource " + resource + " on the classpath");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + resource, e);
        }
    }

    /**
     * Null when the key is absent.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
