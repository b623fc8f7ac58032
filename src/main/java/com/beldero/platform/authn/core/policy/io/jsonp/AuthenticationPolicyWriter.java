package com.beldero.platform.authn.core.policy.io.jsonp;

import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.DESC_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.NAME_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.RULES_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.STATUS_PROP;

import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.platform.authn.core.policy.AbstractAuthenticationPolicyRule;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * Authentication policy writer is an implementation of the {@link AbstractRealmScopedResourceWriter} responsible for creating
 * a resulting JSON representation of the supplied {@link AuthenticationPolicy} instance.
 *
 */
public class AuthenticationPolicyWriter extends AbstractRealmScopedResourceWriter<AuthenticationPolicy> {

    /** set of all configured authentication policy rule codecs */
    private Map<String, AbstractAuthenticationPolicyRuleWriter> ruleCodecs = Collections.emptyMap();
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    protected JsonObjectBuilder writeResource(final @Nonnull MediaType mediaType, final @Nonnull AuthenticationPolicy policy) {
        
        final JsonObjectBuilder builder = super.writeResource(mediaType, policy);
        
        // A null status is omitted instead of written as JSON null; the reader treats a missing
        // status the same way.
        if(policy.getStatus() != null) {
            builder.add(STATUS_PROP, policy.getStatus().toString());
        }
        
        JsonpSupport.addPropertyIfNonnullValue(builder, NAME_PROP, policy.getName());
        JsonpSupport.addPropertyIfNonnullValue(builder, DESC_PROP, policy.getDescription());        
        
        // are there any rules to add?
        if(policy.getRules().size() > 0) {
            final JsonArrayBuilder rulesJson = Json.createArrayBuilder();
            
            // Rules are written in the iteration order of the map returned by getRules.
            for(final AbstractAuthenticationPolicyRule rule: policy.getRules().values()) {
                // find the appropriate rule writer
                AbstractAuthenticationPolicyRuleWriter ruleCodec = ruleCodecs.get(rule.getType().toLowerCase());
                // Writing fails as a whole when any rule lacks a codec, so partial output is never
                // produced.
                if(ruleCodec == null) {
                    throw new EntityWriterException("Rule of type " +rule.getType().toLowerCase()+" does not have a registered codec");
                }
                
                rulesJson.add(ruleCodec.write(rule));
            }
            
            builder.add(RULES_PROP, rulesJson);
        }
        
        return builder;
        
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public Class<AuthenticationPolicy> getResourceType() {
        return AuthenticationPolicy.class;
    }

    /**
     * Method returns the set of all configured authentication policy rule codecs.
     *
     * @return
     *          set of all configured authentication policy rules managed by this codec.
     */
    @Unmodifiable
    @Nonnull
    @NonnullElements
    public Collection<AbstractAuthenticationPolicyRuleWriter> getAuthenticationPolicyRuleCodecs() {
        // This is a read-only view of the current map; replacing the codecs through the setter
        // does not update views handed out earlier.
        return Collections.unmodifiableCollection(ruleCodecs.values());
    }

    /**
     * Mutator for the set of configured authentication policy rule codecs for an authentication
     * policy.
     *
     * @param codecs
     *          set of authentication policy rule codecs for an authentication policy.
     */
    public void setAuthenticationPolicyRuleCodecs(final Collection<AbstractAuthenticationPolicyRuleWriter> codecs) {
        // A null collection keeps the existing codecs, while an empty collection removes every
        // codec so that any policy with rules then fails to write.
        if(codecs == null) return;
        
        this.ruleCodecs = new HashMap<String, AbstractAuthenticationPolicyRuleWriter>();
        for(final AbstractAuthenticationPolicyRuleWriter codec : codecs) {
            if(codec == null) continue;
            
            // Keys are lower-cased to match the lower-cased rule type used for the lookup above;
            // with duplicate types the last codec wins.
            this.ruleCodecs.put(codec.getRuleType().toLowerCase(), codec);
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isWritable(final @Nonnull Class klass, final @Nonnull MediaType mediaType) {
        // The class argument is ignored; the decision depends on the media type alone.
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.AUTHN_POLICY_MT,
                mediaType);
    }


}
