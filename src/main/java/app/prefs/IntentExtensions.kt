package app.prefs

import android.content.Intent

/** IntentFactory.isActionOne for Kotlin callers, on the intent itself. */
fun Intent?.isActionOne(): Boolean = IntentFactory.isActionOne(this)
