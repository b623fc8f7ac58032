package com.beldero.platform.legacy;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.base.Objects;

/**
 * Represents property value data.
 */
public class InternationalString {

    /**
     * Entity identifier.
     */
    private String entityId;

    /**
     * Language for which the value applies.
     */
    private String lang;

    /**
     * Value for the language.
     */
    private String value;

    /**
     * Constructor.
     *
     * @param newEntityId entity identifier
     * @param newLang  translation language
     * @param newValue translation value
     */
    public InternationalString(
            @Nonnull @NotEmpty final String newEntityId,
            @Nonnull @NotEmpty final String newLang,
            @Nonnull @NotEmpty final String newValue) {
        // No null checks are made here. Rows with null columns are accepted, and equals would then
        // throw a NullPointerException.
        this.entityId = newEntityId;
        this.lang = newLang;
        this.value = newValue;
    }

    /**
     * Returns the entity identifier.
     *
     * @return the entityId
     */
    @Nonnull
    @NotEmpty
    public String getEntityId() {
        return entityId;
    }

    /**
     * Returns the language for which the getValue() applies.
     *
     * @return the lang
     */
    @Nonnull
    @NotEmpty
    public String getLang() {
        return lang;
    }

    /**
     * Returns the value for the language defined by getLang().
     *
     * @return the value
     */
    @Nonnull
    @NotEmpty
    public String getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("entityId", entityId).add("lang", lang)
                .add("value", value).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InternationalString)) {
            return false;
        }
        final InternationalString that = (InternationalString) obj;
        // All three fields take part, matching hashCode.
        return this.entityId.equals(that.entityId) && this.lang.equals(that.lang)
                && this.value.equals(that.value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(entityId, lang, value);
    }
}
