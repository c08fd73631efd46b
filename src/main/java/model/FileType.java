/*
 * Declared order gives SCREENSHOT ordinal 0 and RECORDING ordinal 1.
 */
package model;

/** The kind of capture an item shows. */
public enum FileType {
    SCREENSHOT,
    RECORDING
}
