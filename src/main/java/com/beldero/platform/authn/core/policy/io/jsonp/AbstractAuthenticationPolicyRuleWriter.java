package com.beldero.platform.authn.core.policy.io.jsonp;

import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.RULE_TYPE_PROP;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.policy.AbstractAuthenticationPolicyRule;

import javax.json.JsonObjectBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all available authentication policy rule writers.
 */
public abstract class AbstractAuthenticationPolicyRuleWriter<T extends AbstractAuthenticationPolicyRule> {

    /** logger */
    private final Logger log = LoggerFactory.getLogger(AbstractAuthenticationPolicyRuleWriter.class);

    /**
     * Method to be implemented by subclasses and is responsible for converting the contents of the
     * current authentication policy rule into a JSON structure builder.
     *
     * @param resource
     *          non-<code>null</code> instance of an authentication policy rule to be persisted.
     *
     * @return
     *          constructed JSON structure builder instance, populated based on the state of the
     *          supplied authentication policy rule.
     */
    protected abstract JsonObjectBuilder writeResource(@Nonnull T resource);

    /**
     * Every rule writer must define the rule type it supports.  The rule type is used to select
     * this writer for the rules of that type.
     *
     * @return
     *          non-<code>null</code> instance of the supported rule type by this writer.
     */
    @Nonnull
    public abstract String getRuleType();

    /**
     * Converts the state of the supplied authentication policy rule into a JSON object builder structure.
     *
     * @param source
     *      - non-<code>null</code> authentication policy rule.
     *
     * @return
     *      marshaled JSON object builder containing the state acquired from the specified authentication
     *      policy rule.
     */
    public final JsonObjectBuilder write(@Nonnull T source) {

        // The concrete class name is logged because every rule writer shares this base and would
        // otherwise be indistinguishable in the debug output.
        log.debug("Preparing to write an object of type {}, into a JSON structure", source.getClass().getName());
        // The subclass builds the rule-specific properties first; the type property is added
        // afterwards, so a subclass cannot supply its own value for that key.
        final JsonObjectBuilder jsonBuilder = writeResource(source);

        // each rule can be easily identified by its type
        jsonBuilder.add(RULE_TYPE_PROP, source.getType().toLowerCase());
        // The type is written in lower case to match the lower-cased keys under which readers and
        // writers are registered, so a round trip can find the same codec again.
        return jsonBuilder;

    }

}
