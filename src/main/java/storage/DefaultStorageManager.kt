/*
 * Picks and measures the folder that fills write into: a mounted SD card's app files dir when the
 * SD card preference is on and a card qualifies, otherwise fill_memory under internal files. Each
 * call re-reads the preference and re-scans the volumes through selectedSdCardPath, so a change
 * applies at once. clearFiles and countFiles take the first FilesDirFilter match in internal
 * files, so they expect getIxnoVelDir to have created that folder.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.os.StatFs
import java.io.File
import java.util.LinkedList

/**
 * Key of the boolean preference for the SD card; an absent key reads as off.
 */
const val SD_CARD = "sd_card"

class DefaultStorageManager(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
) {

    /**
     * Returns null when no external files dir qualifies; a volume counts as the SD card only if
     * its path lies outside the primary external storage and its state is "mounted".
     */
    fun findSdCardPath(): String? {
        var path: String? = null
        val fileArray = context.getExternalFilesDirs(null)
        val primaryExternalStorage: File = Environment.getExternalStorageDirectory()

        // first mounted external files dir that lies outside the primary external storage
        for (file in fileArray) {
            // getExternalFilesDirs can hold null entries for volumes that are currently
            // unavailable.
            if (file == null || !file.exists()) continue

            val tmpPath = file.absolutePath
            if (tmpPath != null && tmpPath.isNotEmpty() &&
                !tmpPath.startsWith(primaryExternalStorage.absolutePath) &&
                "mounted" == Environment.getExternalStorageState(file)
            ) {
                path = tmpPath
                break
            }
        }
        return path
    }

    /** The card's path when the SD card setting is on and a card is mounted, else null. */
    private fun selectedSdCardPath(): String? = if (isSdCardSelected()) findSdCardPath() else null

    /**
     * The card folder is used directly when chosen and present; otherwise the filter picks
     * fill_memory out of the internal files dir.
     */
    fun clearFiles() {
        val filesDir =
            selectedSdCardPath()?.let { arrayOf(File(it)) } ?:
                context.filesDir.listFiles(FilesDirFilter.INSTANCE) as Array<File>
        // Only direct entries are deleted, and File.delete leaves a non-empty subfolder in place.
        for (file in filesDir[0].listFiles()) {
            file.delete()
        }
    }

    fun countFiles(): Int {

        // Counts direct entries, files and folders alike, of the same folder clearFiles empties.
        return selectedSdCardPath()?.let { (File(it).listFiles() as Array<File>).size } ?:
            ((context.filesDir.listFiles(FilesDirFilter.INSTANCE) as Array<File>)[0].listFiles()).size
    }

    /**
     * The fill_memory folder under internal storage is always created, even when the SD card
     * setting is on and the SD card path is returned instead.
     */
    fun getIxnoVelDir(): String? {
        if (!File(context.filesDir.absolutePath + "/fill_memory").exists()) File(
            context.filesDir.absolutePath,
            "fill_memory"
        ).mkdir()

        // With the setting on but no qualifying card, the internal folder is returned instead.
        return selectedSdCardPath() ?: context.filesDir.absolutePath + "/fill_memory"
    }

    /**
     * Sums length() of every entry, directories included, under the fill-memory dir; gives 0 when
     * that dir is null, missing or empty.
     */
    fun getUsedSize(): Long {
        val mainDir: File? = getIxnoVelDir()?.let { File(it) }
        var size = 0L
        val dirs = LinkedList<File>()

        mainDir?.let { dirs.add(it) }

        while (!dirs.isEmpty()) {
            // Taking from the head makes the list a FIFO queue, so directories are walked level by
            // level.
            val dir = dirs.removeAt(0)
            if (!dir.exists()) continue

            val listFiles = dir.listFiles()
            // listFiles gives null for a non-folder or on an I/O error; both, like empty folders,
            // add nothing.
            if (listFiles == null || listFiles.isEmpty()) continue

            for (fl in listFiles) {
                // Example: a folder with a.bin of 10 bytes and sub holding b.bin of 5 bytes adds
                // 10, then sub's own length, then 5 on the next level.
                size += fl.length()
                if (fl.isDirectory) dirs.add(fl)
            }
        }

        return size
    }

    /** True when the fill folder's file system has no byte left. */
    fun isFull(): Boolean = StatFs(getIxnoVelDir()).availableBytes == 0L

    fun isSdCardSelected(): Boolean {
        return sharedPreferences.getBoolean(SD_CARD, false)
    }

}
