/*
 * Serializes objects into protobuf wire format, acting as the context that object encoders write
 * fields into. Each add dispatches on the value's Java type to a string, repeated, floating,
 * integer, boolean, bytes or nested-message writer. Every write starts with a key taken from the
 * field's ProtobufTagSpec. A nested message is encoded twice, because its byte length must be
 * written before its bytes.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes objects as protobuf messages: each field the registered encoders add goes out under the
 * tag of its ProtobufTagSpec. Nested objects are measured first, so their length can precede them.
 */
final class EncodingEngine implements ObjectEncoderContext {
    private final OutputStream output;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final ObjectEncoder fallbackEncoder;

    EncodingEngine(OutputStream output, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    EncodingEngine encode(Object obj) throws IOException {
        if (obj != null) {
            // The lookup is by exact runtime class, so a subclass of a registered type goes to the
            // fallback encoder.
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
            (encoder != null ? encoder : fallbackEncoder).encode(obj, this);
        }
        return this;
    }

    @Override
    public ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
        return add(field, value, true);
    }

    /** With skipDefault, a zero, false or empty value writes nothing, as proto3 leaves it out. */
    private EncodingEngine add(FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        if (value == null) {
            return this;
        } else if (value instanceof CharSequence) {
            writeString(field, value.toString(), skipDefault);
        } else if (value instanceof Collection) {
            // Each element is written as its own field under the same key, with skipDefault off,
            // so a zero element still keeps its place in the list.
            for (Object item : (Collection) value) {
                add(field, item, false);
            }
        } else if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (!skipDefault || number != 0) {
                boolean isFloat = value instanceof Float;
                // Wire type 5 is a 4-byte fixed value and wire type 1 an 8-byte one, both
                // little-endian.
                writeKey(field, isFloat ? 5 : 1);
                ByteBuffer buffer = ByteBuffer.allocate(isFloat ? 4 : 8).order(ByteOrder.LITTLE_ENDIAN);
                output.write((isFloat ? buffer.putFloat((float) number) : buffer.putDouble(number)).array());
            }
        } else if (value instanceof Number) {
            writeLong(field, ((Number) value).longValue(), skipDefault, value instanceof Long);
        } else if (value instanceof Boolean) {
            writeInt(field, (Boolean) value ? 1 : 0, skipDefault);
        } else if (value instanceof byte[]) {
            writeBytes(field, (byte[]) value, skipDefault);
        } else {
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            // The first pass writes into a counting stream only to learn the byte length. The
            // encoder must produce the same bytes on both passes, or the length will not match the
            // data.
            CountingOutputStream counter = new CountingOutputStream();
            encoder.encode(value, new EncodingEngine(counter, objectEncoders, valueEncoders, fallbackEncoder));
            // With skipDefault, a nested object whose encoding is zero bytes is left out entirely.
            if (!skipDefault || counter.getCount() > 0) {
                writeKey(field, 2);
                writeVarint(counter.getCount());
                encoder.encode(value, this);
            }
        }
        return this;
    }

    void writeString(FieldDescriptor field, String value, boolean skipDefault) throws IOException {
        writeBytes(field, value.getBytes(StandardCharsets.UTF_8), skipDefault);
    }

    void writeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        writeLong(field, value, skipDefault, false);
    }

    private void writeBytes(FieldDescriptor field, byte[] bytes, boolean skipDefault) throws IOException {
        if (skipDefault && bytes.length == 0) {
            return;
        }
        writeKey(field, 2);
        writeVarint(bytes.length);
        output.write(bytes);
    }

    private void writeLong(FieldDescriptor field, long value, boolean skipDefault, boolean isLong) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        switch (tagOf(field).getIntEncoding()) {
            case SIGNED:
                writeKey(field, 0);
                // ZigZag maps small magnitudes of either sign to short varints: 0 becomes 0, -1
                // becomes 1, 1 becomes 2 and -2 becomes 3.
                writeVarint((value << 1) ^ (value >> 63));
                break;
            case FIXED:
                // Only a Long gets 8 bytes; every other integer type is cast to int and written as
                // 4 bytes.
                writeKey(field, isLong ? 1 : 5);
                ByteBuffer buffer = ByteBuffer.allocate(isLong ? 8 : 4).order(ByteOrder.LITTLE_ENDIAN);
                output.write((isLong ? buffer.putLong(value) : buffer.putInt((int) value)).array());
                break;
            default:
                writeKey(field, 0);
                // A negative value is sign-extended to 64 bits here, so it always takes ten varint
                // bytes.
                writeVarint(value);
        }
    }

    private void writeKey(FieldDescriptor field, int wireType) throws IOException {
        // The key packs the field number above the three-bit wire type: tag 1 with wire type 2
        // gives 0x0A.
        writeVarint(((long) tagOf(field).getTag() << 3) | wireType);
    }

    private void writeVarint(long value) throws IOException {
        // Seven bits go out per byte, low group first, with the high bit set while more bytes
        // follow; 300 becomes 0xAC 0x02.
        while ((value & ~0x7FL) != 0) {
            output.write((int) (value & 0x7F) | 0x80);
            // The unsigned shift brings a negative value to zero after ten bytes, so the loop
            // ends.
            value >>>= 7;
        }
        output.write((int) value);
    }

    private static ProtobufTagSpec tagOf(FieldDescriptor field) {
        ProtobufTagSpec tag = field.getProperty(ProtobufTagSpec.class);
        // A field with no ProtobufTagSpec fails the whole encoding rather than being skipped.
        if (tag == null) {
            throw new EncodingException("Field has no protobuf tag: " + field.getName());
        }
        return tag;
    }
}
