/*
 * Passes the file's absolute path to MediaScannerConnection.scanFile with no MIME type and no
 * callback, so the caller never learns when the scan ends.
 */
package media

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Tells the media scanner about a capture the tools saved, so galleries list it. */
object MediaFileNotifier {

    /** A null file (nothing was saved) is skipped. */
    @JvmStatic
    fun notifyFile(context: Context, file: File?) {
        if (file == null) return
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
