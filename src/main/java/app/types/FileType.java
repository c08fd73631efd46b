/*
 * Five constants with ordinals, from IMAGE at 0 to ARCHIVE at 4.
 */
package app.types;

/** The kinds of file the app tells apart; UniversalFileFilter relies on this order. */
public enum FileType {
    IMAGE,
    AUDIO,
    VIDEO,
    DOCUMENT,
    ARCHIVE
}
