/*
 * Token resource holding issue time, access token, expiry, lifetime, cuid and application id, with
 * the type fixed to "bearer". toString masks the token value, and equality and hashing follow the
 * inherited resource identity rather than the token fields.
 */
package com.beldero.platform.oauth.core.token;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

public class LegacyToken extends AbstractResource<LegacyToken>
    implements Token {
    private static final long serialVersionUID = 1L;

    private long           issueTime;
    private String         accessToken;
    private Long           expirationTime;
    private long           expiresIn;
    /**
     * Final and always "bearer", and no setter exists, so getType never returns null.
     */
    private final String   tokenType = "bearer";
    /**
     * Being transient, cuid is left out of Java serialization and reads as null after
     * deserialization.
     */
    private transient String cuid;
    private String         applicationId;

    @Override
    public long getIssueTime() {
        return issueTime;
    }

    @Nullable
    @Override
    public String getEncodedToken() {
        return accessToken;
    }

    @Override
    public long getLifeTime() {
        // The lifetime is the expiresIn value, which is separate from the absolute expirationTime.
        // Neither is derived from the other here.
        return expiresIn;
    }

    @Nullable
    @Override
    public String getCuid() {
        return cuid;
    }

    @Nullable
    @Override
    public String getType() {
        return tokenType;
    }

    @Override
    public long getExpirationTime() {
        // An expiration time that was never set, or set to null, reads as 0 like the other times.
        return this.expirationTime == null ? 0L : this.expirationTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    @Override
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    @Nonnull
    @NotEmpty
     public final String toString() {
        // The string shows only whether an access token value is present.
        return populateToStringHelper(Objects.toStringHelper(this)).add(
            "issueTime", getIssueTime()).add("accessToken",
            getEncodedToken() == null ? null : "****").add("expirationTime", expirationTime).add(
            "expiresIn", expiresIn).add("tokenType", tokenType).add("cuid", getCuid())
                  .add("applicationId", getApplicationId()).toString();
    }

    @Override
    public final int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public final boolean equals(

                                Object obj) {
        return isResourceIdentityEqual(LegacyToken.class, obj);
    }
}
