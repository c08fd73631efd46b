// Stand-in for the Firebase encoders library (not served): the context an object encoder writes
// its fields to.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;
}
