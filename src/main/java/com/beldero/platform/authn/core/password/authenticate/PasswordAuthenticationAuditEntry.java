package com.beldero.platform.authn.core.password.authenticate;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Audit record of one password authentication attempt, keyed on request instant, requester and
 * subject together, so two attempts by the same subject from the same requester in the same
 * millisecond share a key.
 */
@Entity
@Table(name = "PASSWORD_AUTHN_AUDIT")
public class PasswordAuthenticationAuditEntry implements Serializable {
    private static final long serialVersionUID = -671142177831122907L;

    /**
     * Millisecond instant copied from the request; it is the first part of the composite key.
     */
    @Id
    @Column(name = "REQUEST_INSTANT", nullable = false, scale = 19)
    private long requestInstant;
    
    @Id
    @Column(name = "REQUESTER", nullable = false, length = 128)
    private String requestorService;
    
    @Id
    @Column(name = "SUBJECT", nullable = false, length = 64)
    private String subject;
    
    /**
     * Not part of the key, so a differing address does not make a second row for the same instant,
     * requester and subject.
     */
    @Column(name = "SUBJECT_IP_ADDR", nullable = false, length = 64)
    private String subjectInetAddress;
    
    /**
     * Stored by enum name, so renaming a Result constant breaks reading rows already written.
     */
    @Column(name = "RESULT", nullable = false, length = 16)
    @Enumerated(EnumType.STRING)
    private PasswordAuthenticationResponse.Result result;
    
    /**
     * Constructor. For use by persistence.
     */
    public PasswordAuthenticationAuditEntry() {}
    
    /**
     * Constructor.
     * 
     * @param request authentication request
     * @param response authentication response
     */
    public PasswordAuthenticationAuditEntry(@Nonnull final PasswordAuthenticationRequest request, 
            @Nonnull final PasswordAuthenticationResponse response) {
        // Copies values rather than keeping the request, so the password is never carried into the
        // audit row.
        requestInstant = request.getRequestInstant();
        requestorService = request.getRequestorService();
        subject = request.getSubject();
        subjectInetAddress = request.getSubjectInetAddress();
        // A response with no result set gives null here, which the non-null column will refuse on
        // write.
        result = response.getAuthenticationResult();
    }

    /**
     * Gets the instant, in milliseconds from the epoch, at which the request was made.
     * 
     * @return instant, in milliseconds from the epoch, at which the request was made.
     */
    public long getRequestInstant() {
        return requestInstant;
    }

    /**
     * Gets the user-agent or client service that interacted to perform the login.
     * 
     * @return user-agent or client service that interacted to perform the login
     */
    @Nullable public String getRequestorService() {
        return requestorService;
    }

    /**
     * Gets the subject id of the user making the authentication request.
     * 
     * @return subject id of the user making the authentication request
     */
    @Nullable public String getSubject() {
        return subject;
    }

    /**
     * Gets the IP address of the interacting subject.
     * 
     * @return IP address of the interacting subject
     */
    @Nullable public String getSubjectInetAddress() {
        return subjectInetAddress;
    }
    
    /**
     * Gets the result of authentication.
     * 
     * @return result of authentication
     */
    @Nullable public PasswordAuthenticationResponse.Result getAuthenticationResult() {
        return result;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        
        if (!(obj instanceof PasswordAuthenticationAuditEntry)) {
            return false;
        }
        
        PasswordAuthenticationAuditEntry that = (PasswordAuthenticationAuditEntry)obj;
        // Compares every field, including the two outside the key, so two entries with the same
        // key can still be unequal.
        return Objects.equals(requestInstant, that.requestInstant) && Objects.equals(requestorService, that.requestorService) 
                && Objects.equals(subject, that.subject) && Objects.equals(subjectInetAddress, that.subjectInetAddress)
                && Objects.equals(result, that.result);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return Objects.hash(requestInstant, requestorService, subject, subjectInetAddress, result);
    }
    
}
