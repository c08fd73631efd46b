/*
 * A callable that posts a MainCancelEvent on the default EventBus, then finishes the given
 * TransparentActivity with both transition animations set to zero so it closes at once.
 */
package com.brabetia.abh.ui

import com.brabetia.abh.model.events.main.MainCancelEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs when a permission that a tool asked for is denied: the bar comes back enabled and the
 * transparent screen closes.
 */
internal class PermissionDenialAction internal constructor(private val activity: TransparentActivity) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(MainCancelEvent())
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }
}
