/*
 * Three integer encoding modes that a protobuf tag can carry.
 */
package app.encoding;

public enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED
}
