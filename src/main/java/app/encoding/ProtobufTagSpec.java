/*
 * A runtime-retained annotation whose two values are read back from each field descriptor while
 * encoding.
 */
package app.encoding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The protobuf field number and integer encoding of a field, carried as a property of its
 * FieldDescriptor.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtobufTagSpec {
    int getTag();

    IntEncoding getIntEncoding();
}
