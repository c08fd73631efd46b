package app.files;

/**
 * Type of supported audio files
 */
public enum AudioType {
    /**
     * Constant names must equal the upper-cased file extension, because UniversalFileFilter looks
     * them up with valueOf.
     */
    MP3("mp3"),
    OGG("ogg");

    AudioType(String ext) {
    }
}
