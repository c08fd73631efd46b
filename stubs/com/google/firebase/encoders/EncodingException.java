// Stand-in for the Firebase encoders library (not served): thrown when an object can't be encoded.
package com.google.firebase.encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
