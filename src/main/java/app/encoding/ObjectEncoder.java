/*
 * Encodes an object to a byte array. It runs an EncodingEngine over an in-memory buffer, using the
 * encoder maps and fallback given at construction, which EncoderRegistryBuilder supplies.
 */
package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class ObjectEncoder {
    private final Map objectEncoders;
    private final com.google.firebase.encoders.ObjectEncoder fallbackEncoder;
    private final Map valueEncoders;

    /**
     * Each call makes a fresh engine and buffer, so calls share no output state. Whatever bytes
     * the buffer holds when encoding returns are the result.
     */
    public byte[] encode(Object obj) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            new EncodingEngine(byteArrayOutputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder).encode(obj);
        } catch (IOException ignored) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    ObjectEncoder(Map objectEncoders, Map valueEncoders, com.google.firebase.encoders.ObjectEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
}
