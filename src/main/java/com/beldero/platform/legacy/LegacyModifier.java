/*
 * Replaces the creator step of the default resource modifier so a resource's creator always ends
 * up as the requestor id from the invocation context. A differing creator is logged as a warning
 * and overwritten.
 */
package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.http.service.server.DefaultResourceModifier;
import com.beldero.core.support.constraint.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Implementation for modifying the base resource attributes of a resource.
 *
 * @param <T> the resource type.
 */
public class LegacyModifier<T extends AbstractResource>extends DefaultResourceModifier<T> {

    /**
     * Our logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LegacyModifier.class);

    @Override
    protected void modifyCreator(@Nonnull T resource, @Nonnull RequestMethod method) {

        final String callerId = InvocationContext.getRequestorId();
        final String resourceCreator = resource.getCreator();

        // Comparing from the caller side means a null creator counts as a mismatch and is
        // replaced, but the requestor id must be non-null.
        if (!callerId.equals(resourceCreator)) {
            LOG.warn("Resource body creator and x-requestor header are not same. Hence overwriting the creator {} with the x-requestor header{}. ", resourceCreator, callerId);
            resource.setCreator(callerId);
        } else {
            LOG.info("Resource body creator and x-requestor header are same.", callerId);
        }
    }
}
