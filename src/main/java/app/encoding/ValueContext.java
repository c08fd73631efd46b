/*
 * A value encoder context that lets exactly one value per field reach the shared EncodingEngine.
 * reset must set the field and nesting before each use, and a second add before the next reset
 * throws an EncodingException.
 */
package app.encoding;

import java.io.IOException;

class ValueContext implements com.google.firebase.encoders.ValueEncoderContext {
    private com.google.firebase.encoders.FieldDescriptor field;
    private boolean hasValue = false;
    private boolean isNested = false;
    private final EncodingEngine engine;

    @Override // com.google.firebase.encoders.ValueEncoderContext
    public com.google.firebase.encoders.ValueEncoderContext add(String str) throws IOException {
        // hasValue is set before writing, so a write that throws still counts as the field's one
        // value.
        if (!this.hasValue) {
            this.hasValue = true;
            this.engine.writeString(this.field, str, this.isNested);
            return this;
        }
        throw new com.google.firebase.encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override // com.google.firebase.encoders.ValueEncoderContext
    public com.google.firebase.encoders.ValueEncoderContext add(boolean value) throws IOException {
        if (!this.hasValue) {
            this.hasValue = true;
            // Booleans go through the engine's int path as 1 or 0.
            this.engine.writeInt(this.field, value ? 1 : 0, this.isNested);
            return this;
        }
        throw new com.google.firebase.encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    ValueContext(EncodingEngine encodingEngine) {
        this.engine = encodingEngine;
    }

    /**
     * Called for each new field; clearing hasValue allows exactly one more add.
     */
    void reset(com.google.firebase.encoders.FieldDescriptor field, boolean isNested) {
        this.hasValue = false;
        this.field = field;
        this.isNested = isNested;
    }
}
