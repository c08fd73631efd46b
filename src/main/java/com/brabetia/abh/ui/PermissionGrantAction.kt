/*
 * Runs after TransparentActivity's permission request is granted. It sets grant flags on AbhApp
 * according to the intent's view_id, then either closes the screen or goes on to ask for screen
 * capture.
 */
package com.brabetia.abh.ui

import com.brabetia.abh.AbhApp
import com.brabetia.abh.R

internal class PermissionGrantAction internal constructor(private val activity: TransparentActivity) :
    () -> Unit {
    override fun invoke() {
        val app = activity.application as AbhApp
        val viewId = activity.intent.getIntExtra("view_id", -1)
        when (viewId) {
            R.id.action_screen_record -> {
                app.setWriteStorageGranted(true)
                app.setReadStorageGranted(true)
                app.setRecordAudioGranted(true)
            }
            R.id.action_screenshot,
            R.id.grid_web -> {
                app.setWriteStorageGranted(true)
                app.setReadStorageGranted(true)
            }
        }

        // Screenshot needs no capture consent, so the activity closes with no animation; any other
        // id, including -1, moves on to capture.
        if (activity.intent.getIntExtra("view_id", -1) == R.id.action_screenshot) {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        } else {
            TransparentActivity.startScreenCaptureFrom(activity)
        }
    }
}
