/*
 * Chooses a file-type icon for an ImageView from the extension of a file path, loading drawables
 * through the context given at construction. setFileIcon lower-cases the extension and tests it
 * against fixed groups in a chain of nested negated checks. Several groups jump past an inner
 * block to a shared setter placed after it, so a group's icon sits below the block that tests it.
 */
package app.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brabetia.abh.R;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class FileIconHelper {
    private final Context context;

    
    public FileIconHelper(Context context) {
        super();
        // Throws at once on a null context, before anything is stored.
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
    }

    private Drawable getIconDrawable(int idDrawable) {
        // ContextCompat resolves the drawable with the stored context's theme.
        return ContextCompat.getDrawable(context, idDrawable);
    }

    public void setFileIcon(ImageView imageView, String filePath) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // Only the text after the index returned by lastIndexOf is compared, lower-cased, with
        // each group testing exact string equality.
        String ext = filePath.substring(StringsKt.lastIndexOf(filePath, ".", StringsKt.getLastIndex(filePath), false) + 1,
                filePath.length()).toLowerCase(Locale.ROOT);
        // With no dot, lastIndexOf returns -1, so the whole lower-cased path becomes the
        // extension: "README" gives "readme" and clears the view. "photo.JPG" gives "jpg" and the
        // image icon. A trailing dot gives an empty extension, and "a.b/file" gives "b/file".
        Intrinsics.checkNotNullExpressionValue(ext, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        // Text types (txt, csv, doc, prop, log) skip this whole block and get the text icon at the
        // end.
        if (!(Intrinsics.areEqual(ext, "txt") || Intrinsics.areEqual(ext, "csv") || Intrinsics.areEqual(ext, "doc")
                || Intrinsics.areEqual(ext, "prop") || Intrinsics.areEqual(ext, "log"))) {
            // Video types skip the inner block and get the video icon set just after it.
            if (!(Intrinsics.areEqual(ext, "mp4") || Intrinsics.areEqual(ext, "avi") || Intrinsics.areEqual(ext, "mov")
                    || Intrinsics.areEqual(ext, "mkv"))) {
                if (Intrinsics.areEqual(ext, "apk")) {
                    imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_apk));
                    return;
                } else if (Intrinsics.areEqual(ext, "mp3")) {
                    imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_audio));
                    return;
                } else if (Intrinsics.areEqual(ext, "zip") || Intrinsics.areEqual(ext, "rar")
                        || Intrinsics.areEqual(ext, "tar") || Intrinsics.areEqual(ext, "gz")) {
                    imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_archive));
                    return;
                } else {
                    // Image types skip this block and get the image icon after it.
                    if (!(Intrinsics.areEqual(ext, "jpeg") || Intrinsics.areEqual(ext, "jpg") || Intrinsics.areEqual(ext, "png")
                            || Intrinsics.areEqual(ext, "gif"))) {
                        if (Intrinsics.areEqual(ext, "ttf") || Intrinsics.areEqual(ext, "otf")) {
                            imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_font));
                            return;
                        } else if (!(Intrinsics.areEqual(ext, "html") || Intrinsics.areEqual(ext, "php") || Intrinsics.areEqual(ext,
                                "css") || Intrinsics.areEqual(ext,
                                "crdownload"))) {
                            if (Intrinsics.areEqual(ext, "torrent")) {
                                imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_torrent));
                                return;
                            } else if (!Intrinsics.areEqual(ext, "pdf")) {
                                // Unlisted extensions clear the view, so a reused ImageView
                                // keeps no icon from the file it showed before.
                                imageView.setImageDrawable(null);
                                return;
                            }
                        } else {
                            imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_web));
                            return;
                        }
                        // Reached only when the extension is pdf, since every other path inside
                        // the block returns first.
                        imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_pdf));
                        return;
                    }
                    imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_image));
                    return;
                }
            }
            imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_video));
            return;
        }
        imageView.setImageDrawable(getIconDrawable(R.drawable.ic_file_text));
    }
}
