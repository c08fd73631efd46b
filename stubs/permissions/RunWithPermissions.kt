// Stand-in for a runWithPermissions helper, which no registry here serves, written from its
// callers: it asks for the permissions that are not granted yet through a headless fragment and
// runs the callback once all are granted; on a denial it follows PermissionOptions.
package permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import options.PermissionOptions

fun runWithPermissions(
    activity: FragmentActivity,
    vararg permissions: String,
    options: PermissionOptions = PermissionOptions(),
    callback: () -> Unit
) = request(activity, activity.supportFragmentManager, permissions, options, callback)

fun runWithPermissions(
    fragment: Fragment,
    vararg permissions: String,
    options: PermissionOptions = PermissionOptions(),
    callback: () -> Unit
) = request(fragment.requireContext(), fragment.childFragmentManager, permissions, options, callback)

private fun request(
    context: Context,
    fragmentManager: FragmentManager,
    permissions: Array<out String>,
    options: PermissionOptions,
    callback: () -> Unit
) {
    if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
        callback()
        return
    }
    val request = PermissionRequestFragment()
    request.permissions = permissions
    request.options = options
    request.callback = callback
    fragmentManager.beginTransaction().add(request, "run_with_permissions").commitNow()
}

/** Asks once, hands the answer on and removes itself; a recreated one has nothing to ask. */
class PermissionRequestFragment : Fragment() {
    internal var permissions: Array<out String> = emptyArray()
    internal var options = PermissionOptions()
    internal var callback: (() -> Unit)? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        parentFragmentManager.beginTransaction().remove(this).commit()
        val denied = result.filterValues { !it }.keys
        when {
            denied.isEmpty() -> callback?.invoke()
            options.showDialog -> AlertDialog.Builder(requireContext())
                .setMessage("These permissions were denied: " + denied.joinToString())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { options.listener?.invoke() }
                .show()
            else -> options.listener?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) {
            parentFragmentManager.beginTransaction().remove(this).commit()
        } else {
            launcher.launch(arrayOf(*permissions))
        }
    }
}
