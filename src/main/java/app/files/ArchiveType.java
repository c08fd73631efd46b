package app.files;

/**
 * Type of supported archive files
 */
public enum ArchiveType {
    /**
     * Constant names must equal the upper-cased file extension, because UniversalFileFilter looks
     * them up with valueOf.
     */
    ZIP("zip"),
    RAR("rar");

    ArchiveType(String ext) {
    }
}
