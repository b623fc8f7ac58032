/*
 * Maps each grant type name to the AbstractGrantType subclass that handles it. The name comes from
 * the GrantTypeQualifier annotation on each injected builder's class, and the subclass from that
 * builder's getSupportedClassType. resolve pulls the grant type name out of the request data
 * through GrantTypeUtils and looks it up in a map built lazily on the first lookup and reused
 * afterwards. Every miss yields null rather than an exception.
 */
package com.beldero.platform.oauth.core.granttype;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.GrantTypeQualifier;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.util.GrantTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Resolves the specific granttype for an encoded abstract grant
 *
 */
public class GrantTypeResolverImpl implements GrantTypeResolver {
    private final Logger log = LoggerFactory.getLogger(GrantTypeResolverImpl.class);
    /**
     * Builders supplied at construction. The list is read once, when the map is first built, so
     * changes to it after the first resolve are not reflected.
     */
    private List<GrantTypeBuilder> grantTypeBuilders;
    /**
     * Null until the first resolve call. It then holds annotation value to class, for example
     * "certificate" to CertificateGrantType.class from CertificateGrantTypeBuilder.
     */
    private Map<String, Class<? extends AbstractGrantType>> typenameMap;

    /**
     *
     * Set the grant type builders
     *
     * @param builders non null
     *
     */
    public GrantTypeResolverImpl(List<GrantTypeBuilder> builders) {
        this.grantTypeBuilders = builders;
    }

    /**
     *
     * iterate through the list of grant types.  then package into map from grant type to implementing class.
     *
     * @return non null - map from grant type to class
     */
    @Nonnull
    private Map<String, Class<? extends AbstractGrantType>> getGrantTypeMap() {
        if (typenameMap == null) {
            typenameMap = new HashMap<String, Class<? extends AbstractGrantType>>();
            for (GrantTypeBuilder builder : grantTypeBuilders) {
                GrantTypeQualifier gtype = builder.getClass()
                        .getAnnotation(GrantTypeQualifier.class);
                // A builder without the annotation cannot be looked up by name, so it is left out
                // of the map.
                if (gtype == null) {
                    log.debug("No grant type annotation found for builder {}", builder.getClass());
                    continue;
                }
                log.debug("Add grant type {} into map with class {}", gtype.value(),
                        builder.getSupportedClassType());
                // If two builders share an annotation value, the later one in the list replaces
                // the earlier entry.
                typenameMap.put(gtype.value(), builder.getSupportedClassType());
            }
        }
        return typenameMap;
    }

    @Override
    @Nullable
    public Class<? extends AbstractGrantType> resolve(@Nonnull Map<String, Object> userInfo) {
        String grantType = GrantTypeUtils.getGrantType(userInfo);
        // Request data with no grant type gets null, not an exception.
        if (grantType == null) {
            log.warn("No grant type information found.");
            return null;
        }
        log.debug("Resolving GrantTypeResource class type base on grant type: {}.", grantType);
        Class<? extends AbstractGrantType> clazz = getGrantTypeMap().get(grantType);
        if (clazz == null) {
            log.warn("No GrantTypeResource class type that supports grant type: {}", grantType);
            return null;
        }
        if (!AbstractGrantType.class.isAssignableFrom(clazz)) {
            log.warn("Class derived from resolver {} does not extend GrantTypeResource class type");
            return null;
        }
        log.debug("Resolver found GrantType class {} that supports grant type: {}", clazz,
                grantType);
        return clazz;
    }

}
