package com.beldero.platform.authn.core.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.policy.AbstractAuthenticationPolicyRule;

import javax.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all available authentication policy rule readers.
 */
public abstract class AbstractAuthenticationPolicyRuleReader<T extends AbstractAuthenticationPolicyRule> {

    /** logger */
    private final Logger log = LoggerFactory.getLogger(AbstractAuthenticationPolicyRuleReader.class);

    /**
     * Method to be implemented by subclasses of this base codec that is responsible for reading the
     * authentication policy rule and returning the marshaled instance.
     *
     * @param ruleJson
     *          JSON object representing the policy rule to be read.
     *
     * @return
     *          non-<code>null</code> instance of the <code>AbstractAuthenticationPolicyRule</code> based on the
     *          supplied JSON object.
     */
    protected abstract T readResource(@Nonnull JsonObject ruleJson);

    /**
     * Every reader must be able to return the authentication policy rule type which it can marshal.
     *
     * @return
     *          non-<code>null</code> authentication policy rule type that this reader is to marshal.
     */
    @Nonnull
    public abstract String getRuleType();

    /**
     * Parses a JSON object representing an authentication policy rule and returns an
     * instance of the {@link AbstractAuthenticationPolicyRule} rule whose type is handled by the
     * current reader.
     *
     * @param json
     *      JSON instance of an authentication policy rule.
     *
     * @return
     *      authentication policy rule instance.
     *
     * @throws EntityReaderException
     *          if the supplied JSON structure is not an object.
     */
    public final T read(@Nonnull JsonObject json) {

        // The parameter is already typed as a JsonObject, so this check guards against
        // implementations of JsonObject whose reported value type is not OBJECT; a null argument
        // fails here with a NullPointerException.
        log.debug("Preparing to parse JSON data from inputstream");
        // sanity check, the root must be a JSON object
        if (JsonpSupport.isObject(json)) {
            // Subclasses receive only objects that passed the check, so readResource may use
            // object accessors without further type tests.
            return readResource(json);
        } else {
            // The value type is formatted into both the log and the exception so callers can see
            // which root-level JSON structure was rejected.
            log.debug("Root-level JSON structure of type {} is not supported by this reader", json.getValueType()
                    .toString());
            throw new EntityReaderException("Root-level JSON structure of " + json.getValueType().toString()
                    + " is not supported.");
        }
    }

}
