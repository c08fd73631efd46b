/*
 * A runtime implementation of ProtobufTagSpec that holds only a tag number. Its int encoding is
 * always DEFAULT, and equals, hashCode and toString all use that fixed encoding.
 */
package app.encoding;

import java.lang.annotation.Annotation;

final class ProtobufTagAnnotation implements ProtobufTagSpec {
    private final int tag;

    @Override // java.lang.annotation.Annotation
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtobufTagSpec)) {
            return false;
        }
        ProtobufTagSpec other = (ProtobufTagSpec) obj;
        // Equal to any ProtobufTagSpec with the same tag and DEFAULT encoding, not just to this
        // class, as annotation equality compares members.
        if (this.tag == other.getTag() && IntEncoding.DEFAULT.equals(other.getIntEncoding())) {
            return true;
        }
        return false;
    }

    ProtobufTagAnnotation(int tag, IntEncoding intEncoding) {
        this.tag = tag;
    }

    @Override // app.encoding.ProtobufTagSpec
    public IntEncoding getIntEncoding() {
        return IntEncoding.DEFAULT;
    }

    @Override // java.lang.annotation.Annotation
    public Class<? extends Annotation> annotationType() {
        // Reports ProtobufTagSpec as its annotation type, so it stands in for that annotation at
        // runtime.
        return ProtobufTagSpec.class;
    }

    @Override // app.encoding.ProtobufTagSpec
    public int getTag() {
        return this.tag;
    }

    @Override // java.lang.annotation.Annotation
    public int hashCode() {
        // Mixes the encoding hash and the tag with fixed constants, so two instances with the same
        // tag hash alike, matching equals.
        return (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e) + (this.tag ^ 14552422);
    }

    @Override // java.lang.annotation.Annotation
    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
