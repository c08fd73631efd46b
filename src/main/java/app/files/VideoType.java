/*
 * Lists five video formats, each given with its lowercase file extension.
 */
package app.files;

/**
 * Type of supported video files
 */
public enum VideoType {
    MP4("mp4"),
    MKV("mkv"),
    WEBM("webm"),
    AVI("avi"),
    MOV("mov");

    VideoType(String ext) {
    }
}
