/*
 * Name-only checks for image and video paths, and a size total in megabytes.
 */
package extensions

import java.io.File

/**
 * Matching ignores case, so PHOTO.JPG counts as an image.
 */
private val imageExtensions = arrayOf(".jpg", ".jpeg", ".png", ".webp", ".bmp", ".heic", ".heif")
private val videoExtensions = arrayOf(".mp4", ".3gp", ".webm", ".mkv", ".mov", ".m4v", ".ts")

/** True when the path ends in a still-image extension; only the name is looked at. */
fun String.isImageFast(): Boolean = imageExtensions.any { endsWith(it, true) }

/** True when the path ends in a video extension; only the name is looked at. */
fun String.isVideoFast(): Boolean = videoExtensions.any { endsWith(it, true) }

/** The total size of the files in megabytes, to two decimals; missing files count 0. */
fun filesSizeMb(paths: List<String>): Float {
    val bytes = paths.sumOf { File(it).length() }
    // Rounding to hundredths: 1,000,000 bytes is 0.9537 MB, times 100 rounds to 95, giving 0.95.
    return Math.round(bytes * 100f / (1024 * 1024)) / 100f
}
