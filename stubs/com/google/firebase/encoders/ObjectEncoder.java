// Stand-in for the Firebase encoders library (not served): the object encoder the app's
// app.encoding package registers and calls, with the called member only.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T obj, ObjectEncoderContext context) throws IOException;
}
