/*
 * Keeps a live, date-grouped list of the media records in the box for the gallery screen. A
 * subscription opened at construction reruns loadItems with the full query result on each change
 * to the box, and onCleared cancels it. loadItems turns records into headers, screenshots and
 * screen recordings and posts the list. removeMissingFiles deletes records whose files are gone,
 * which in turn triggers a reload through the same subscription.
 */
package gallery

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brabetia.abh.model.entities.Header
import com.brabetia.abh.model.entities.ListItem
import com.brabetia.abh.model.entities.QatMedia
import com.brabetia.abh.model.entities.ScreenRecord
import com.brabetia.abh.model.entities.ScreenShot

import io.objectbox.Box
import io.objectbox.reactive.DataSubscription

import app.prefs.DateFormats.isSameDay

import java.io.File
import javax.inject.Inject

class GalleryViewModel @Inject constructor(private val qatMediaBox: Box<QatMedia>) : ViewModel() {
    private val logTag = "GalleryViewModel"
    private var items: ArrayList<ListItem> = ArrayList()
    private val liveItems: MutableLiveData<ArrayList<ListItem>> = MutableLiveData()
    private val subscription: DataSubscription

    init {
        // The query has no conditions, so every record is loaded; ObjectBox delivers the current
        // results on subscribe and again after each change.
        subscription = qatMediaBox.query().build().subscribe().observer {
            loadItems(it as ArrayList<QatMedia>)
        }
    }

    override fun onCleared() {
        subscription.cancel()
    }
    fun getLiveItems() = liveItems

    /**
     * The list is posted with postValue because the subscription callback is not tied to the main
     * thread.
     */
    private fun loadItems(results: MutableList<QatMedia>?) {
        items = ArrayList()
        if (!results.isNullOrEmpty()) {
            // lastDate holds the date of the last header, so a new header is added whenever a
            // record falls on a different day.
            var lastDate: Long = 0
            results.sortWith(DateDescComparator())
            results.forEach {
                if (!isSameDay(
                        lastDate, it.date
                    )
                ) {
                    // Headers go to index 0 and items go to index 1, right after the newest
                    // header. This reverses the sorted order while keeping each header before its
                    // day's items: records sorted as A, B (same day) and then C (another day) give
                    // [header C, C, header A, B, A].
                    items.add(0, Header(it.date))
                    lastDate = it.date
                }
                // Type 1 becomes a screenshot. Any other type is treated as a recording, and its
                // duration in milliseconds is read from the file.
                when (it.type) {
                    1 -> {
                        items.add(
                            1,
                            ScreenShot(it.path?:"", it.date)
                        )
                    }
                    else -> {
                        val path: String? = it.path?: ""
                        val duration = if (!TextUtils.isEmpty(path)) {
                            val retriever = MediaMetadataRetriever()
                            try{
                                retriever.setDataSource(path)
                                val durationText =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                // A file that cannot be read, or a duration that is not numeric,
                                // is recorded as 0.
                                durationText?.toLong()
                            } catch (e: Exception){
                                Log.e(logTag, e.message ?: e.toString())
                                FirebaseCrashlytics.getInstance().recordException(e)
                                0L
                            } finally {
                                // release runs on every path, freeing the retriever's native
                                // resources.
                                retriever.release()
                            }
                        } else 0L
                        items.add(
                            1,
                            ScreenRecord(
                                it.path?:"" ,
                                it.date,
                                duration ?: 0L
                            )
                        )
                    }
                }
            }
        }
        // Each load posts a new list, so a list already posted is never changed.
        liveItems.postValue(items)
    }

    /**
     * Loads every record and removes the missing ones in one call; when none are missing the box
     * is untouched, so no reload is triggered.
     */
    fun removeMissingFiles() {
        val missingFilesIds = ArrayList<Long>()
        val allItems = qatMediaBox.all
        allItems.forEach {
            val file = File(it.path)
            if (!file.exists()) {
                missingFilesIds.add(it.id)
            }
        }
        if (missingFilesIds.isNotEmpty()) {
            qatMediaBox.removeByIds(missingFilesIds)
        }
    }

}
