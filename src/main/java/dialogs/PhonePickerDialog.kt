/*
 * Lists the device-details array as check boxes ticked from the stored set; ticks only change the
 * local array, OK writes the ticked names back as a sorted set, and cancel discards them.
 * Injection in onAttach comes before onCreateDialog.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.prefs.AppSettings
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import javax.inject.Inject

/**
 * The main screen's `+`: picks which of the phone's details (R.array.device_details) are
 * added to screenshots and shown by the device-details tool.
 */
class PhonePickerDialog : DialogFragment() {

    @Inject
    lateinit var prefHelper: AppSettings

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as AbhApp).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val details = resources.getStringArray(R.array.device_details)
        val chosen = prefHelper.getDeviceDetailsSet()
        // Stored names missing from the array are never shown, and OK replaces the whole set, so
        // they are dropped.
        val checked = BooleanArray(details.size) { details[it] in chosen }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.pick_device_details)
            .setMultiChoiceItems(details, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.ok) { _, _ ->
                prefHelper.setDeviceDetailsSet(details.filterIndexed { i, _ -> checked[i] }.toSortedSet())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
