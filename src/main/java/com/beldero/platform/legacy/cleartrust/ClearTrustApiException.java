package com.beldero.platform.legacy.cleartrust;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

/**
 * Super exception thrown by all the ClearTrust proxy APIs.
 * 
 */
public class ClearTrustApiException extends Exception {

   /**
    * Serial UID.
    */
   private static final long serialVersionUID = -9013774850789616018L;

   /**
    * Exception public constructor.
    *
    * @param message
    *           message to attach to the exception
    */
   public ClearTrustApiException( @Nonnull @NotEmpty final String message ) {
      // Every ClearTrust facade method declares this checked type, so callers must catch or
      // rethrow it.
      super( message );
   }

   /**
    * Exception public constructor.
    *
    * @param message
    *           message to attach to the exception
    * @param error
    *           exception from which to generate message
    */
   public ClearTrustApiException( @Nonnull @NotEmpty final String message, @Nonnull final Throwable error ) {
      // Keeps the underlying failure as the cause so its stack trace survives the wrapping.
      super( message, error );
   }

   /**
    * Exception public constructor.
    *
    * @param error
    *           exception from which to generate message
    */
   public ClearTrustApiException( @Nonnull final Throwable error ) {
      // With only a cause, the message is derived from the cause by Throwable.
      super( error );
   }
}
