/*
 * Turns a JSON object into an AuthenticationPolicy. It starts from the policy returned by the base
 * reader's readResource, then copies status, name and description from string properties. Each
 * element of the rules array goes to a rule reader, looked up by its lowercased type. Rule readers
 * must be registered through setAuthenticationPolicyRuleCodecs before any rules are read; until
 * then the map is empty and any rule in the input fails. isReadable limits this reader to the
 * authentication policy media type.
 */
package com.beldero.platform.authn.core.policy.io.jsonp;

import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.DESC_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.NAME_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.RULES_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.RULE_TYPE_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.STATUS_PROP;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;
import com.beldero.platform.authn.core.policy.AuthenticationPolicyStatus;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentication policy reader is an implementation of the {@link AbstractRealmScopedResourceReader} responsible for creating an 
 * instance of the {@link AuthenticationPolicy} by parsing the incoming JSON structure.
 *
 */
public class AuthenticationPolicyReader extends AbstractRealmScopedResourceReader<AuthenticationPolicy> {
    
    /** class logger */
    private final Logger log = LoggerFactory.getLogger(AuthenticationPolicyReader.class);
    
    /** internally managed rule codecs */
    private Map<String, AbstractAuthenticationPolicyRuleReader> ruleCodecs = Collections.emptyMap();
    
    /** accessor to the authentication policy rule codecs */
    @Unmodifiable
    @Nonnull
    @NonnullElements
    public Collection<AbstractAuthenticationPolicyRuleReader> getAuthenticationPolicyRuleCodecs() {
        // Returns a read-only view over the map held at call time; a later setter call swaps in a
        // new map, which an earlier view does not see.
        return Collections.unmodifiableCollection(ruleCodecs.values());
    }

    /**
     * Mutator for the set of configured authentication policy rule codecs for an authentication
     * policy.
     *
     * @param codecs
     *          set of authentication policy rule codecs for an authentication policy.
     */
    public void setAuthenticationPolicyRuleCodecs(final Collection<AbstractAuthenticationPolicyRuleReader> codecs) {
        // A null collection leaves the current registry untouched, while any non-null one, even an
        // empty one, replaces it completely.
        if(codecs == null) return;
        
        this.ruleCodecs = new HashMap<String, AbstractAuthenticationPolicyRuleReader>();
        for(final AbstractAuthenticationPolicyRuleReader codec : codecs) {
            if(codec == null) continue;
            
            // Keys are lowercased so lookups in readRules ignore case; codecs whose types repeat
            // or differ only in case share one key, and the later one in iteration order wins.
            this.ruleCodecs.put(codec.getRuleType().toLowerCase(), codec);
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    protected AuthenticationPolicy readResource(final @Nonnull MediaType mediaType, final @Nonnull JsonObject src) {
        
        final AuthenticationPolicy policy = super.readResource(mediaType, src);
        
        log.debug("About to unmarshall the following JSON representation: {}", src.toString());
        
        // getJsonString returns null when the property is absent and throws ClassCastException if
        // it holds a non-string; the text is uppercased before Enum.valueOf, so "x" is looked up
        // as "X", and text naming no constant throws IllegalArgumentException.
        JsonString stringProperty = src.getJsonString(STATUS_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            policy.setStatus(AuthenticationPolicyStatus.valueOf(stringProperty.getString().toUpperCase()));
        }
        
        stringProperty = src.getJsonString(NAME_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            policy.setName(stringProperty.getString());
        }
        
        stringProperty = src.getJsonString(DESC_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            policy.setDescription(stringProperty.getString());
        }
        
        // A missing rules array leaves the rules untouched by this input, while a rules value that
        // is not an array makes getJsonArray throw ClassCastException.
        final JsonArray rulesJson = src.getJsonArray(RULES_PROP);
        if (rulesJson != null) {
          readRules(rulesJson, policy);  
        }
        
        return policy;
        
    }

    /**
     * Reads the JSON representation of the authentication policy rules and adds them to the top-level instance.
     * 
     * @param rulesJson
     *      authentication policy rules expressed using JSON
     * 
     * @param policy
     *      non-<code>null</code> authentication policy instance to be updated
     */
    protected void readRules(final @Nonnull JsonArray rulesJson, final @Nonnull AuthenticationPolicy policy) {
        
        for (final JsonValue value : rulesJson) {
            
            // Array elements that are not objects, such as strings or numbers, are dropped rather
            // than failing the whole read.
            if(!JsonpSupport.isObject(value)) {
                log.debug("skipping unsupported value type");
                continue;
            }
            
            final JsonObject ruleJson = (JsonObject)value;
            final JsonString ruleType = ruleJson.getJsonString(RULE_TYPE_PROP);
            // An absent type property aborts the read, unlike a non-object element; a type holding
            // a non-string makes getJsonString throw ClassCastException before this check.
            if(ruleType == null) {
                throw new EntityReaderException("Rule object does not contain a type property");
            }
            
            // identify the appropriate rule codec
            
            final AbstractAuthenticationPolicyRuleReader ruleCodec = ruleCodecs.get(StringSupport.trimOrEmpty(ruleType.getString()).toLowerCase());
            // The type is trimmed and lowercased to match the registry keys, so " PasswordLockout
            // " becomes "passwordlockout"; a type with no registered codec, an empty one included,
            // fails here.
            if(ruleCodec == null) { 
                throw new EntityReaderException("Rule object type property is null or empty"); 
            }
            
            // The codec's read checks again that the element is an object and delegates to its
            // readResource; each resulting rule is passed to policy.addRule in array order.
            policy.addRule(ruleCodec.read(ruleJson));           
            
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    protected AuthenticationPolicy createResource(final @Nonnull MediaType mediaType) {
        return new AuthenticationPolicy();
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public Class<AuthenticationPolicy> getResourceType() {
        return AuthenticationPolicy.class;
    }
    
   /**
    * {@inheritDoc}
    */
   public boolean isReadable(final @Nonnull MediaType mediaType) {
       // Accepts only media types that the authn util JsonpSupport judges the same as
       // AUTHN_POLICY_MT; this is a different class from the JsonpSupport imported above.
       return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.AUTHN_POLICY_MT,
               mediaType);
   }
    
}
