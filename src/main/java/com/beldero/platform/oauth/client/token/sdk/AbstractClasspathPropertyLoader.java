package com.beldero.platform.oauth.client.token.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base class for configuration providers that can be loaded from resources in the
 * classpath.
 */
abstract class AbstractClasspathPropertyLoader {

    /** Properties loaded from classpath resources. */
    private final Properties properties;

    /**
     * Constructor.
     */
    public AbstractClasspathPropertyLoader() {
        final String filename = getPropertyFileName();

        // Make an attempt to (hopefully) find the resource

        InputStream input = getResource(filename);
        // A classloader lookup may need a leading slash where a class lookup does not, so both
        // forms are tried.
        if (input == null) {
            // try with a leading slash
            input = getResource("/" + filename);
        }

        // A missing file fails construction at once rather than leaving empty properties.
        if (input == null) {
            throw new IllegalStateException("Could not locate resource in classpath: "
                    + filename);
        }

        properties = new Properties();
        try {
            // The stream is not closed after loading.
            properties.load(input);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Get the name of the properties file.
     * 
     * @return name of the properties file
     */
    protected abstract String getPropertyFileName();

    /**
     * Get the resource from the classpath.
     * 
     * @param resource name of the resource
     * @return input stream
     */
    private InputStream getResource(String resource) {
        // Order: context classloader first, then this base class, then the concrete subclass; the
        // first non-null stream wins.
        InputStream input = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(resource);
        if (input == null) {
            input = AbstractClasspathPropertyLoader.class.getResourceAsStream(resource);
        }
        if (input == null) {
            input = this.getClass().getResourceAsStream(resource);
        }
        return input;
    }

    /**
     * Get the properties.
     * 
     * @return properties
     */
    protected final Properties getProperties() {
        return properties;
    }

}
