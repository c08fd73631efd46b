/*
 * Adapts several callback interfaces through one class: the constructor used fixes an integer
 * kind, and each method casts target by that kind to pick its branch. call gets a value from a
 * source or loader, or runs work. handle passes an event to a receiver or relay. then either logs
 * a Crashlytics enqueue result and deletes the report file, or counts down a latch. onChanged
 * fills a fragment's tips list, so each method expects an object built with a matching
 * constructor.
 */
package callbacks

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brabetia.abh.R
import app.tips.CardTipsAdapter
import app.tips.TipsListFragment
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import firebase.internal.Event
import firebase.internal.EventHandler
import firebase.internal.EventReceiver
import firebase.internal.EventRelay
import firebase.internal.Interceptor
import firebase.internal.ReportSender
import firebase.internal.ValueCall
import firebase.internal.ValueLoader
import firebase.internal.ValueSource
import firebase.internal.Work
import io.objectbox.query.Query
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class Callbacks : Continuation<Any?, Any?>, EventHandler, ValueCall, Observer<Any?> {

    /**
     * Holds the one object given to the constructor; its real type is recovered only by casting
     * according to kind.
     */
    private val target: Any

    /**
     * Each constructor sets its own value from 0 to 9, and the numbers do not follow declaration
     * order: Query is 9 and CountDownLatch is 5.
     */
    private val kind: Int

    constructor(target: ValueSource) {
        this.target = target
        this.kind = 0
    }

    constructor(target: ValueLoader) {
        this.target = target
        this.kind = 1
    }

    constructor(target: Work) {
        this.target = target
        this.kind = 2
    }

    constructor(target: EventReceiver) {
        this.target = target
        this.kind = 3
    }

    constructor(target: ReportSender) {
        this.target = target
        this.kind = 4
    }

    constructor(target: Query<*>) {
        this.target = target
        this.kind = 9
    }

    constructor(target: CountDownLatch) {
        this.target = target
        this.kind = 5
    }

    constructor(target: EventRelay) {
        this.target = target
        this.kind = 6
    }

    /**
     * Only kind 7 separates this from the one-argument EventRelay constructor, and it makes handle
     * use pass instead of passFirst.
     */
    constructor(target: EventRelay, intercepting: Interceptor) {
        this.target = target
        this.kind = 7
    }

    constructor(target: TipsListFragment) {
        this.target = target
        this.kind = 8
    }

    /**
     * Kinds 0 and 1 return a value; every other kind treats target as Work and returns null.
     */
    override fun call(): Any? {
        return when (this.kind) {
            0 -> (target as ValueSource).get()
            1 -> (target as ValueLoader).load()
            else -> {
                Work.execute(target as Work)
                null
            }
        }
    }

    /**
     * Kinds 3 and 6 have their own branches; every other kind casts target to EventRelay, which fits
     * kind 7.
     */
    override fun handle(event: Event) {
        when (this.kind) {
            3 -> EventReceiver.receive(target as EventReceiver, event)
            6 -> EventRelay.passFirst(target as EventRelay, event)
            else -> EventRelay.pass(target as EventRelay, event)
        }
    }

    override fun then(event: Task<Any?>): Any? {
        // For kind 4 the result is true when the task succeeded and false otherwise; a failed file
        // delete only logs a warning and still returns true.
        var enqueued = true
        when (this.kind) {
            4 -> {
                target as ReportSender
                if (event.isSuccessful) {
                    val report = event.result as CrashlyticsReportWithSessionId
                    Logger.getLogger().d("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
                    val reportFile = report.reportFile
                    // The report file is deleted only after a successful enqueue, so a failed task
                    // leaves it on disk.
                    if (reportFile.delete()) {
                        Logger.getLogger().d("Deleted report file: " + reportFile.getPath())
                    } else {
                        Logger.getLogger().w("Crashlytics could not delete report file: " + reportFile.getPath())
                    }
                } else {
                    Logger.getLogger().e("Crashlytics report could not be enqueued to DataTransport", event.exception)
                    enqueued = false
                }
                return enqueued
            }

            else -> {
                // Every kind except 4 lands here, and each completed task lowers the count by one,
                // so a latch made with count 3 frees its waiters after three tasks.
                val countDownLatch = target as CountDownLatch
                countDownLatch.countDown()
                return null
            }
        }
    }

    /**
     * A null or empty list returns early and leaves any adapter already set in place.
     */
    override fun onChanged(it: Any?) {
        (target as TipsListFragment).apply {
            @Suppress("UNCHECKED_CAST")
            val data: List<Any?>? = it as List<Any?>?

            if (data.isNullOrEmpty()) return

            // cached lookup of the tips list view, stored only when found
            var tipsList: View? = viewCache[R.id.tips_list]
            // On a cache miss the fragment's view is searched. A view that is not found is not
            // cached, so a later call looks again.
            if (tipsList == null) {
                tipsList = view?.findViewById(R.id.tips_list)
                if (tipsList != null) {
                    viewCache[R.id.tips_list] = tipsList
                }
            }
            // The cast needs the list to have been found. Every non-empty update replaces the
            // layout manager and the adapter.
            val recyclerView = tipsList as RecyclerView

            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The adapter holds the fragment only through a WeakReference, so it does not keep the
            // fragment alive.
            recyclerView.adapter = CardTipsAdapter(data, WeakReference(this))

            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

}
