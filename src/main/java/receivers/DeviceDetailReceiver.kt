/*
 * Switches on the intent's action: the finish action closes the activity with no exit animation,
 * and the two fragment actions ask TransparentActivity for dialog 1 or 2. Any other action is
 * ignored.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brabetia.abh.ui.TransparentActivity

/**
 * Lets DeviceDetailsService steer TransparentActivity's device-detail dialogs: close the screen,
 * or switch to the settings or the info dialog.
 */
class DeviceDetailReceiver(private val activity: TransparentActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A null action matches no branch and does nothing.
        when (intent.action) {
            "qat.action.finish_device_detail_activity" -> {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
            "qat.action.device_detail_setting_fragment" -> TransparentActivity.showDialogFrom(activity, 1)
            "qat.action.device_detail_info_fragment" -> TransparentActivity.showDialogFrom(activity, 2)
        }
    }
}
