/*
 * A fallback object encoder that fails every encode with an EncodingException naming the object's
 * class; its one shared instance is INSTANCE.
 */
package app.encoding;

import com.google.firebase.encoders.ObjectEncoderContext;

public final class MissingEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final MissingEncoder INSTANCE = new MissingEncoder();

    @Override
    public final void encode(Object obj, ObjectEncoderContext context) {
        throw new com.google.firebase.encoders.EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    private MissingEncoder() {
    }
}
