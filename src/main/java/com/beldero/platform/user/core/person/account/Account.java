/*
 * Declares the contract for account kinds: each reports a non-null, non-empty type name.
 */
package com.beldero.platform.user.core.person.account;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

public interface Account {

    @Nonnull
    @NotEmpty
    public String getType();
    
}
