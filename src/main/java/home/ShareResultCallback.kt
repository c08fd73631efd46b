/*
 * A stateless singleton whose handler ignores the result and its code.
 */
package home

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** The share chooser's result: nothing follows from it (MainActivity shows the menu on resume). */
object ShareResultCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {}
}
