/*
 * Turns a PasswordPolicy into a JSON object builder, mirroring PasswordPolicyReader. The
 * realm-scoped base class writes the shared fields, status, name and description are added when
 * set, and each rule is written into a rules array by the writer registered for its lower-cased
 * type. Rule writers are kept in a map keyed by lower-cased getRuleType, filled through
 * setPasswordPolicyRuleCodecs.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class PasswordPolicyWriter extends AbstractRealmScopedResourceWriter<PasswordPolicy>{
	private Map<String, AbstractPasswordPolicyRuleWriter> ruleCodecs = Collections.emptyMap();

	@Override
	@Nonnull
	protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType, @Nonnull PasswordPolicy passwordPolicy){
		// The base builder is extended rather than replaced, so the shared fields stay in the
		// output.
		JsonObjectBuilder builder = super.writeResource(mediaType, passwordPolicy);

		if(passwordPolicy.getStatus()!=null){
			// Written through toString, which the reader passes to Status.valueOf, so the two must
			// agree for a round trip.
			builder.add(PasswordPolicyConstants.STATUS_PROP, passwordPolicy.getStatus().toString());
		}
		
		JsonpSupport.addPropertyIfNonnullValue(builder, PasswordPolicyConstants.NAME_PROP,
				passwordPolicy.getName());
	
		JsonpSupport.addPropertyIfNonnullValue(builder, PasswordPolicyConstants.DESC_PROP,
				passwordPolicy.getDescription());
		
		// An empty rule collection leaves out the rules key entirely, which the reader treats the
		// same as an empty array.
		if(passwordPolicy.getRules().size()>0){
			JsonArrayBuilder rulesJson = Json.createArrayBuilder();
			// Only the values of the rules map are written, in that map's iteration order.
			for(AbstractPolicyRule rule : passwordPolicy.getRules().values()){
				AbstractPasswordPolicyRuleWriter ruleCodec = ruleCodecs.get(rule.getType().toLowerCase());
				// A rule with no registered writer aborts the whole write; with only LENGTH and
				// LIFETIME writers set, a rule of any other type throws here.
				if(ruleCodec==null){
					throw new EntityWriterException("Rule of type " + rule.getType().toLowerCase() 
							+ " does not have a registered codec");
				}
				rulesJson.add(ruleCodec.write(rule));
			}
			
			builder.add(PasswordPolicyConstants.RULES_PROP, rulesJson);
		}

		return builder;
	}

	@Nonnull
	public Class<PasswordPolicy> getResourceType(){
		return PasswordPolicy.class;
	}

	@Unmodifiable
	@Nonnull
	@NonnullElements
	public Collection<AbstractPasswordPolicyRuleWriter> getPasswordPolicyRuleCodecs(){
		// Read-only view over the current map's values; a later setter call swaps in a new map
		// that this view does not see.
		return Collections.unmodifiableCollection(ruleCodecs.values());
	}

	/**
	 * Sets the password policy rule codecs available to the writer
	 * @param codecs the codecs available to the writer
	 */
	public void setPasswordPolicyRuleCodecs(Collection<AbstractPasswordPolicyRuleWriter> codecs){
		// Null keeps the current writers in place.
		if(codecs==null){
			return;
		}
		
		// Replacing the map drops every writer registered before.
		ruleCodecs = new HashMap<>();
		
		for(AbstractPasswordPolicyRuleWriter codec : codecs){
			if(codec==null){
				continue;
			}
			
			// Writers whose types differ only in case collide, and the one iterated later wins.
			ruleCodecs.put(codec.getRuleType().toLowerCase(), codec);
		}
	}

	public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType){
		// The class argument is ignored; only the media type decides.
		return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_POLICY_MT,
				mediaType);
	}

}
