package com.beldero.platform.user.core.person;

import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Currency;

/**
 * Preferred-currency entity held by a person; code is an ISO 4217 currency code, and equality and
 * hash depend only on the id.
 */
public final class CurrencyInfo implements Serializable {
    private static final long serialVersionUID = 2731946517388164729L;
    /**
     * A null id means the entity has not been saved yet. Such an instance equals only itself.
     */
    private Long id;

    private String code;

    public CurrencyInfo() {
    }

    @Nullable
    public Long getId() {
        return id;
    }

    /**
     * Get the ISO 4217 code of the currency.
     * 
     * @return the code of the currency; can be null
     */
    @Nullable
    public String getCode() {
        return code;
    }

    /**
     * Set the ISO 4217 code of the currency; a null or blank code clears it.
     * 
     * @throws IllegalArgumentException if the code is not an ISO 4217 code
     */
    public CurrencyInfo setCode(@Nullable final String currencyCode) {
        // Blankness is tested on the trimmed text, but a non-blank code is looked up untrimmed. An
        // unknown code makes Currency.getInstance throw IllegalArgumentException, and the stored
        // value is the code as returned by Currency.
        this.code = currencyCode == null || currencyCode.trim().isEmpty()
                ? null : Currency.getInstance(currencyCode).getCurrencyCode();
        return this;
    }

    public CurrencyInfo setId(Long newId) {
        this.id = newId;
        return this;
    }

    @Override
    public int hashCode() {
        // The hash uses the id alone, matching equals. Instances whose id is null all share one
        // hash.
        return Objects.hashCode(getId());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CurrencyInfo)) {
            return false;
        }
        final CurrencyInfo other = (CurrencyInfo)obj;
        // The code is ignored here. Two entities with the same id and different codes compare
        // equal.
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("id", id).add("code", code).toString();
    }

}
