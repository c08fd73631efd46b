/*
 * Builds and shows a themed AlertDialog in one call, adding each part only when its text is
 * non-empty. A header string appears in a custom title inflated from the about_dialog layout, and
 * each button wraps its optional Runnable in a RunnableClickListener.
 */
package app.prefs

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brabetia.abh.R

/*
 Показать сообщение в диалоге
* */
@Suppress("SameParameterValue")
fun showAlertDialog(
    context: Context,
    headerString: String?,
    messageString: String?,
    positiveButtonString: String?,
    positiveButtonAction: Runnable?,
    negativeButtonString: String?,
    negativeButtonAction: Runnable?,
    cancelable: Boolean
) {
    val builder = AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
    // TextUtils.isEmpty treats null and "" alike, so passing either leaves out the title, message
    // or button.
    if (!TextUtils.isEmpty(headerString)) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val header: View = inflater.inflate(R.layout.about_dialog, null)
        val footer = header.findViewById<TextView>(R.id.footer)
        // The header text goes into the layout's footer view; if that view is missing, the ?. call
        // skips setting the text.
        footer?.text = headerString
        builder.setCustomTitle(header)
    }
    if (!TextUtils.isEmpty(messageString)) {
        builder.setMessage(messageString)
    }
    if (!TextUtils.isEmpty(positiveButtonString)) {
        builder.setPositiveButton(
            positiveButtonString,
            RunnableClickListener(positiveButtonAction, 0)
        )
    }
    if (!TextUtils.isEmpty(negativeButtonString)) {
        builder.setNegativeButton(
            negativeButtonString,
            RunnableClickListener(negativeButtonAction, 1)
        )
    }
    // When cancelable is false, back presses and taps outside do not dismiss the dialog.
    builder.setCancelable(cancelable)
    val dialog = builder.create()
    dialog.show()
}
