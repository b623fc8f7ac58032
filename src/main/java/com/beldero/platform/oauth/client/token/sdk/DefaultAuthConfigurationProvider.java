package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Default configuration provider which reads properties from a shared
 * {@code client.conf} file.
 */
public final class DefaultAuthConfigurationProvider extends AbstractClasspathPropertyLoader
        implements AuthConfigurationProvider {

    /** Default name for the properties file. */
    private static final String DEFAULT_FILE_NAME = "client.conf";

    /** Name of the application. */
    private String applicationId;

    /** Client id used for basic auth. */
    private String clientId;

    /** Client secret used for basic auth. */
    private String clientSecret;
    
    /** URL of the auth service. */
    private URL authServiceBaseUrl;

    /**
     * Constructor.
     */
    public DefaultAuthConfigurationProvider() {
        // Properties are read from client.conf in the classpath
        loadCredentials();
    }

    /**
     * Load the auth credentials from properties.
     */
    private void loadCredentials() {
        final Properties props = getProperties();
        // Although the interface allows a null application id, this provider requires it and fails
        // when it is missing.
        applicationId = getRequiredProperty(props, "applicationId");
        clientId = getRequiredProperty(props, "clientId");
        clientSecret = getRequiredProperty(props, "clientSecret");
        try {
            // The value is trimmed before parsing, so surrounding spaces in the file do not break
            // the URL.
            authServiceBaseUrl = new URL(getRequiredProperty(props, "authServiceBaseUrl"));
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad auth service URL", e);
        }
    }

    /**
     * Get a required property value with a meaningful error message.
     * 
     * @param props property collection
     * @param propertyName name of the property
     * @return value
     */
    private String getRequiredProperty(final Properties props, final String propertyName) {
        // Missing, empty and whitespace-only values all count as unset and fail with the property
        // name in the message.
        return Constraints.isNotNull(
                StringSupport.trimOrNull(props.getProperty(propertyName)),
                propertyName + " property not set."
            );
    }

    /** {@inheritDoc} */
    @Override
    @Nullable public String getApplicationId() {
        return applicationId;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull @NotEmpty public String getClientId() {
        return clientId;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull @NotEmpty public String getClientSecret() {
        return clientSecret;
    }
    
    /** {@inheritDoc} */
    @Override
    @Nonnull public URL getAuthServiceBaseUrl() {
        return authServiceBaseUrl;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull @NotEmpty protected String getPropertyFileName() {
        // This is called from the superclass constructor, before this class's fields are set, so
        // it must not depend on them.
        return DEFAULT_FILE_NAME;
    }

}
