/*
 * Lists six image formats, each given with its lowercase file extension.
 */
package app.files;

/**
 * Type of supported image files
 */
public enum ImageType {
    JPG("jpg"),
    JPEG("jpeg"),
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    WEBP("webp");

    ImageType(String ext) {
    }
}
