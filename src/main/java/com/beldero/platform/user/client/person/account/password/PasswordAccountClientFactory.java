/*
 * Supplies PasswordAccountBuilder instances to the base factory. It finishes each one by
 * registering JSON readers and writers before calling build(). Readers and writers are added for
 * both service error entities and password accounts, so the built client can handle error bodies
 * as well as accounts.
 */
package com.beldero.platform.user.client.person.account.password;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.account.password.io.json.PasswordAccountReader;
import com.beldero.platform.user.core.person.account.password.io.json.PasswordAccountWriter;

public class PasswordAccountClientFactory extends BaseResourceClientFactory<PasswordAccountBuilder, PasswordAccountClientImpl> {

	public PasswordAccountClientFactory(@Nonnull @NotEmpty String serviceUrl) {
		super(serviceUrl);
	}

	@Override
	@Nonnull
	protected final PasswordAccountBuilder newBuilder() {
		return new PasswordAccountBuilder();
	}

	@Override
	@Nonnull
	protected final PasswordAccountClientImpl buildResourceClient(@Nonnull PasswordAccountBuilder builder) {
		builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new PasswordAccountReader());
		builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new PasswordAccountWriter());
		return builder.build();
	}
}
