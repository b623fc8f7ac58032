/*
 * Turns a password policy JSON object into a PasswordPolicy. The realm-scoped base class reads the
 * shared fields, then status, name and description are copied when present and non-empty. Each
 * object in the rules array is handed to a rule reader chosen by its "type" value. Rule readers
 * sit in a map keyed by lower-cased rule type, filled by setPasswordPolicyRuleCodecs; until that
 * is called the map is empty and any policy containing a rule object fails to read.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.password.policy.Status;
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

public class PasswordPolicyReader extends AbstractRealmScopedResourceReader<PasswordPolicy>{

	/** Class logger. */
	private final Logger log = LoggerFactory.getLogger(PasswordPolicyReader.class);
	
	/**
	 * Keyed by lower-cased rule type, e.g. a reader reporting "LIFETIME" is stored under
	 * "lifetime".
	 */
	private Map<String,AbstractPasswordPolicyRuleReader> ruleCodecs = Collections.emptyMap();
	

	/**
	 * Reads the rules of a password policy
	 * @param rulesJson the JSON representation of the rules.
	 * @param policy the policy
	 */
	protected void unmarshallRules(@Nonnull JsonArray rulesJson, @Nonnull PasswordPolicy policy){
		for(JsonValue value : rulesJson){
			// Entries that are not objects, such as strings or numbers, are skipped with a debug
			// log instead of failing the read.
			if(!JsonValue.ValueType.OBJECT.equals(value.getValueType())){
				log.debug("skipping unsupported value type");
				continue;
			}
			
			JsonObject ruleJson =  (JsonObject) value;
			JsonString ruleType = ruleJson.getJsonString(PasswordPolicyConstants.RULE_TYPE_PROP);
			if(ruleType==null){
				throw new EntityReaderException("Rule object does not contain a type property");
			}
			
			// The type is trimmed and lower-cased before lookup, so " Lifetime " finds the reader
			// stored as "lifetime"; a blank or unknown type finds nothing.
			AbstractPasswordPolicyRuleReader ruleCodec = ruleCodecs.get(StringSupport.trimOrEmpty(ruleType.getString()).toLowerCase());
			if(ruleCodec==null){
				// Any type with no registered reader ends the whole read here, and rules from
				// earlier array entries have already been added to the policy.
				throw new EntityReaderException("Rule object type property is null or empty");
			}
			
			// Exceptions from the rule reader, such as IllegalStateException for a missing key,
			// propagate unchanged.
			policy.addRule(ruleCodec.readResource(ruleJson));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	protected PasswordPolicy readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject policyJson){
		// The object returned by the base class is filled in place with the policy-specific
		// fields.
		PasswordPolicy policy = super.readResource(mediaType, policyJson);
		
		JsonString stringProperty = policyJson.getJsonString(PasswordPolicyConstants.STATUS_PROP);
		if(!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)){
			// The string goes to Status.valueOf as is, with no trimming or case change.
			policy.setStatus(Status.valueOf(stringProperty.getString()));
		}
		
		stringProperty = policyJson.getJsonString(PasswordPolicyConstants.NAME_PROP);
		if(!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)){
			policy.setName(stringProperty.getString());
		}
		
		stringProperty = policyJson.getJsonString(PasswordPolicyConstants.DESC_PROP);
		if(!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)){
			policy.setDescription(stringProperty.getString());
		}
		
		JsonArray rulesJson = policyJson.getJsonArray(PasswordPolicyConstants.RULES_PROP);
		// A missing rules key leaves the policy without rules, just as an empty array does.
		if(rulesJson!=null){
			log.debug("Unmarshalling policy rules");
			unmarshallRules(rulesJson, policy);
		}
		
		return policy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	protected PasswordPolicy createResource(@Nonnull MediaType mediaType){
		return new PasswordPolicy();
	}

	@Nonnull
	public Class<PasswordPolicy> getResourceType(){
		return PasswordPolicy.class;
	}

	@Unmodifiable
	@Nonnull
	@NonnullElements
	public Collection<AbstractPasswordPolicyRuleReader> getPasswordPolicyRuleCodecs(){
		// Read-only view over the current map's values; a later setter call installs a new map, so
		// a view obtained earlier does not reflect it.
		return Collections.unmodifiableCollection(ruleCodecs.values());
	}

	/**
	 * Sets the password policy rule codecs available to the reader
	 * @param codecs the codecs available to the reader
	 */
	public void setPasswordPolicyRuleCodecs(Collection<AbstractPasswordPolicyRuleReader> codecs){
		// Null keeps the current readers rather than clearing them.
		if(codecs==null){
			return;
		}
		
		// A new map replaces the old one, so readers set earlier are dropped.
		ruleCodecs = new HashMap<>();
		
		for(AbstractPasswordPolicyRuleReader codec : codecs){
			if(codec==null){
				continue;
			}
			
			// Two readers whose types differ only in case share a key, and the one iterated later
			// wins.
			ruleCodecs.put(codec.getRuleType().toLowerCase(), codec);
		}
	}

	public boolean isReadable(@Nonnull MediaType mediaType){
		// Only the password-policy media type is accepted; the comparison comes from the
		// platform's own JsonpSupport, not the one imported at the top.
		return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_POLICY_MT, mediaType);
	}

}
