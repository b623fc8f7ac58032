package com.beldero.core.http.service.server;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.support.constraint.Nonnull;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Server hook that adjusts a resource before it is stored.
 *
 * @param <T> the resource type
 */
public class DefaultResourceModifier<T extends AbstractResource> {

    /**
     * Only the creator is adjusted here; subclasses add steps by overriding.
     */
    public void modify(@Nonnull T resource, @Nonnull RequestMethod method) {
        modifyCreator(resource, method);
    }

    /** On POST, a resource without a creator gets the requestor of the invocation. */
    protected void modifyCreator(@Nonnull T resource, @Nonnull RequestMethod method) {
        // A creator already set on POST is kept. Other methods never change it.
        if (method == RequestMethod.POST && resource.getCreator() == null) {
            resource.setCreator(InvocationContext.getRequestorId());
        }
    }
}
