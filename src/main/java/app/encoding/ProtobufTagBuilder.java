/*
 * A fluent builder that sets a tag, which starts at 0, and builds a ProtobufTagSpec with DEFAULT
 * int encoding.
 */
package app.encoding;

public final class ProtobufTagBuilder {
    private int tag;

    public ProtobufTagSpec build() {
        return new ProtobufTagAnnotation(this.tag, IntEncoding.DEFAULT);
    }

    public ProtobufTagBuilder setTag(int tag) {
        this.tag = tag;
        return this;
    }
}
