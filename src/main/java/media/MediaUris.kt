/*
 * Matches the path against the collection's DATA column and appends the first matching row id to
 * the collection URI.
 */
package media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The content URI of the file at path in the given MediaStore collection, or null when the
 * collection does not hold it.
 */
fun findMediaUri(context: Context, path: String, collection: Uri): Uri? {
    // A null cursor falls through to null, and use closes the cursor on the early return too.
    context.contentResolver.query(
        collection, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null
    )?.use { cursor ->
        if (cursor.moveToFirst()) {
            return ContentUris.withAppendedId(collection, cursor.getLong(0))
        }
    }
    return null
}
