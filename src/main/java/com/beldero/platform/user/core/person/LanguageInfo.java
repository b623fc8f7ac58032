package com.beldero.platform.user.core.person;

import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * Preferred-language entity held by a person; equality and hash depend only on the id.
 */
public final class LanguageInfo implements Serializable {
    private static final long serialVersionUID = 6810526635435466163L;
    private Long id;

    private String isoLocale;

    public LanguageInfo() {
    }

    @Nullable
    public Long getId() {
        return id;
    }

    /**
     * Get the locale of the language.
     * 
     * @return the locale of the language; can be null
     */
    @Nullable
    public String getIsoLocale() {
        return isoLocale;
    }

    public LanguageInfo setIsoLocale(final String isoCode) {
        this.isoLocale = isoCode;
        return this;
    }
    
    public LanguageInfo setId(Long newId) {
        this.id = newId;
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, so two instances with the same id and different locales share a
        // hash.
        return Objects.hashCode(getId());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LanguageInfo)) {
            return false;
        }
        final LanguageInfo other = (LanguageInfo)obj;
        // Compares by id alone; an instance that has no id yet equals only itself.
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("id", id).add("isoLocale", isoLocale).toString();
    }

}
