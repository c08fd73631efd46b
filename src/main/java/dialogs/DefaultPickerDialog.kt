/*
 * Shows the format array as single choices with the stored format checked; tapping one stores it
 * in AppSettings and closes the dialog. Injection runs in onAttach, which comes before
 * onCreateDialog reads prefHelper.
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

/** The tools tab's screenshot format: picks the format that screenshots are saved in. */
class DefaultPickerDialog : DialogFragment() {

    @Inject
    lateinit var prefHelper: AppSettings

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as AbhApp).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val formats = resources.getStringArray(R.array.screenshot_formats)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.pick_format)
            .setSingleChoiceItems(formats, formats.indexOf(prefHelper.getScreenShotFormat())) { dialog, which ->
                prefHelper.setScreenShotFormat(formats[which])
                dialog.dismiss()
            }
            .create()
    }
}
