/*
 * Drives EncoderRegistryBuilder with a hand-written ObjectEncoder for a small linked Point and
 * checks the exact protobuf bytes it writes. It also checks that a built ProtobufTagSpec equals
 * the same annotation read by reflection, and that encoding a type with no registered encoder
 * throws EncodingException.
 */
package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

import java.util.Arrays;

import org.junit.Test;

public class ObjectEncoderTest {
    static final class Point {
        final String name;
        final int x;
        final Point next;

        Point(String name, int x, Point next) {
            this.name = name;
            this.x = x;
            this.next = next;
        }
    }

    /**
     * The tag given here becomes the field number in the written keys, as the expected bytes show.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(new ProtobufTagBuilder().setTag(tag).build()).build();
    }

    @Test
    public void registeredEncodersWriteProtobufFieldsAndNestedMessages() {
        EncoderRegistryBuilder builder = new EncoderRegistryBuilder();
        ObjectEncoder<Point> encoder = (point, context) -> {
            context.add(field("name", 1), point.name);
            context.add(field("x", 2), point.x);
            context.add(field("next", 3), point.next);
        };
        builder.registerEncoder(Point.class, encoder);
        // 150 needs two varint bytes: its low seven bits, 22, with the continuation bit make 0x96,
        // then 150 >> 7 = 1 follows. The nested Point's null next, like its empty name, writes
        // nothing.
        byte[] bytes = builder.build().encode(new Point("ab", 150, new Point("", 1, null)));
        // "ab" as field 1, 150 as a varint in field 2, then field 3 holding {x: 1}; the empty name is left out
        assertArrayEquals(new byte[]{0x0A, 2, 'a', 'b', 0x10, (byte) 0x96, 0x01, 0x1A, 2, 0x10, 1}, bytes);
    }

    /**
     * Declared on a field so the next test can read the annotation back by reflection.
     */
    @ProtobufTagSpec(getTag = 2, getIntEncoding = IntEncoding.DEFAULT)
    private static int taggedField;

    @Test
    public void aBuiltTagEqualsTheDeclaredAnnotationWithItsTag() throws Exception {
        ProtobufTagSpec declared = ObjectEncoderTest.class.getDeclaredField("taggedField").getAnnotation(ProtobufTagSpec.class);
        // The builder's instance must equal a real annotation, so it compares every member the way
        // Annotation.equals requires; in the second check only the tag differs.
        assertEquals(new ProtobufTagBuilder().setTag(2).build(), declared);
        assertNotEquals(new ProtobufTagBuilder().setTag(3).build(), declared);
    }

    @Test
    public void aTypeWithNoEncoderIsRefused() {
        // No encoder is registered for the list's type, so the empty registry must throw rather
        // than write anything.
        assertThrows(EncodingException.class, () -> new EncoderRegistryBuilder().build().encode(Arrays.asList(1)));
    }
}
