/*
 * Collects per-class object encoders and builds an ObjectEncoder from them. A type with no entry
 * falls back to MissingEncoder.
 */
package app.encoding;

import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistryBuilder implements com.google.firebase.encoders.config.EncoderConfig {
    private com.google.firebase.encoders.ObjectEncoder fallbackEncoder;
    private final Map objectEncoders = new HashMap();
    private final Map valueEncoders = new HashMap();

    public EncoderRegistryBuilder() {
        this.fallbackEncoder = MissingEncoder.INSTANCE;
    }

    @Override // com.google.firebase.encoders.config.EncoderConfig
    public com.google.firebase.encoders.config.EncoderConfig registerEncoder(Class cls, com.google.firebase.encoders.ObjectEncoder encoder) {
        this.objectEncoders.put(cls, encoder);
        // Registering an object encoder for a class drops any value encoder held for that class,
        // so each class maps to only one kind.
        this.valueEncoders.remove(cls);
        return this;
    }

    public ObjectEncoder build() {
        // Both maps are copied, so a later registration does not change an encoder that is already
        // built.
        return new ObjectEncoder(new HashMap(this.objectEncoders), new HashMap(this.valueEncoders), this.fallbackEncoder);
    }
}
