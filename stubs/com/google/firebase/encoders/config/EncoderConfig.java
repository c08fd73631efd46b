// Stand-in for the Firebase encoders library (not served): where encoders are registered by type.
package com.google.firebase.encoders.config;

import com.google.firebase.encoders.ObjectEncoder;

public interface EncoderConfig {
    <U> EncoderConfig registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
