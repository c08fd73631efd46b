/*
 * Delegates wholly to IntentFactory.isActionOne; @JvmStatic lets Java callers use
 * IntentUtils.isValid directly.
 */
package utils

import android.content.Intent
import app.prefs.IntentFactory

/** The start intent check of the record service: the same action 1 that the other tools take. */
object IntentUtils {
    @JvmStatic
    fun isValid(intent: Intent?): Boolean = IntentFactory.isActionOne(intent)
}
