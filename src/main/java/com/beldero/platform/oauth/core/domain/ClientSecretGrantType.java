/*
 * JPA entity for a client-secret grant, stored in its own table with the secret in a required
 * column of up to 128 characters. It adds only the secret to the base grant. toString masks it,
 * and equality and hashing are fixed to the base resource identity.
 */
package com.beldero.platform.oauth.core.domain;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "Client_Secret_Grant")
public class ClientSecretGrantType
        extends AbstractGrantType {


	private static final long serialVersionUID = -1464846852300506210L;
	
	@Column(name = "client_secret", columnDefinition = "varchar(128)", nullable = false)
    private String clientSecret;
	
	
	@Nullable
	public String getClientSecret() {
		return clientSecret;
	}
	
	/**
	 * Stores the value exactly as given, with no hashing or check in this class.
	 */
	public ClientSecretGrantType setClientSecret(String secret) {
		this.clientSecret = secret;
		return this;
	}
	
	@Override
    @Nonnull
    @NotEmpty
    public final String toString() {
        // The secret is replaced by asterisks so it never shows in the text.
        return populateToStringHelper(Objects.toStringHelper(this))
                .add("clientSecret", "*******")
                .toString();
    }

    /**
     * Final, so this class and its subclasses match by resource identity and not by secret.
     */
    @Override
    public final int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return isResourceIdentityEqual(ClientSecretGrantType.class, obj);
    }

	

}
