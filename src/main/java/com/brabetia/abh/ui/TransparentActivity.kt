/*
 * A transparent, short-lived activity that does one job chosen by its launch intent and then
 * finishes with no transition animation. onCreate dispatches on the intent: screenshot and
 * screen-record intents show a circular color picker for the grid or ruler color; action 16 shows
 * a device-detail dialog and registers a broadcast receiver; action 19 asks for runtime
 * permissions or screen-capture consent; anything else opens the gallery image picker. Results
 * return through onActivityResult and onColorSelected, which store state in AbhApp or AppSettings
 * and post EventBus events so overlay views reattach or show their menus. Companion helpers let
 * other classes, such as PermissionGrantAction, reach the private dialog and capture steps.
 */
package com.brabetia.abh.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import colorpicker.ColorPickerBuilder
import colorpicker.ColorPickerListener
import colorpicker.ColorShape
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.grid.GridCancelEvent
import com.brabetia.abh.model.events.grid.GridReAttachViewsEvent
import com.brabetia.abh.model.events.grid.GridShowMenuEvent
import com.brabetia.abh.model.events.main.MainCancelEvent
import com.brabetia.abh.model.events.main.MainDetailsClickEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainReAttachViewEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.mockup.MockupCancelEvent
import com.brabetia.abh.model.events.ruler.RulerCancelEvent
import com.brabetia.abh.model.events.ruler.RulerReAttachViewsEvent
import com.brabetia.abh.model.events.ruler.RulerShowMenuEvent
import com.brabetia.abh.model.events.tools.ToolUpdateGridSettings
import com.brabetia.abh.model.events.tools.ToolUpdateRulerEvent
import com.brabetia.abh.services.MockupsService
import javax.inject.Inject
import options.PermissionOptions
import permissions.runWithPermissions
import app.prefs.AppSettings
import app.prefs.IntentFactory
import receivers.DeviceDetailReceiver
import main.settings.DeviceDetailInfoFragment
import main.settings.DeviceDetailSettingFragment

class TransparentActivity : AppCompatActivity(), ColorPickerListener {

    /**
     * Set by appComponent.inject in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var prefHelper: AppSettings

    /**
     * Non-null only when onCreate took the action 16 branch, and onDestroy unregisters it in that
     * case.
     */
    private var receiver: DeviceDetailReceiver? = null
    /**
     * One shared tag, so showDeviceDialog can find and remove an earlier device dialog before
     * adding a new one.
     */
    private val dialogTag = "dialog_tag"
    /**
     * Request code for the MediaProjection consent screen; it is distinct from 1001 (gallery pick)
     * and 1002, so onActivityResult can tell them apart.
     */
    private val screenCaptureRequestCode = 2001

    /**
     * Handles three request codes and always finishes afterwards, even for unmatched codes. Any
     * exception in the branches, such as a null uri or cursor making !! throw, is turned into a
     * generic error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Cancelling the gallery pick tells the mockup and main listeners to back out.
            if (requestCode == 1001 && resultCode == Activity.RESULT_CANCELED) {
                EventBus.getDefault().post(MockupCancelEvent())
                EventBus.getDefault().post(MainCancelEvent())
            } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with null data posts nothing, and the activity just finishes below.
                if (data != null) {
                    val uri = data.data
                    // Resolves the picked content uri to a file path through the DATA column of
                    // MediaStore images.
                    val result =
                        contentResolver.query(uri!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                    result!!.moveToFirst()
                    // The cursor is closed whether or not reading the column throws.
                    val path = try {
                        result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA))
                    } finally {
                        result.close()
                    }

                    if (!TextUtils.isEmpty(path)) {
                        // This reads the activity's own intent before the local val named intent
                        // shadows it. That way the service receives the action this screen was
                        // launched with.
                        val action = intent.getIntExtra("action", -1)
                        val intent = Intent(this, MockupsService::class.java)
                        intent.putExtra("action", action)
                        intent.putExtra("dirPath", path)
                        startService(intent)
                    } else {
                        EventBus.getDefault().post(MockupCancelEvent())
                        EventBus.getDefault().post(MainCancelEvent())
                        Toast.makeText(this, resources.getString(R.string.message_incorrect_path), Toast.LENGTH_LONG)
                            .show()
                    }
                }
            } else if (requestCode == 1002) {
                // From Android O the overlay views are reattached; older versions only show the
                // main menu again. The same split recurs in this class.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    EventBus.getDefault().post(MainReAttachViewEvent())
                } else {
                    EventBus.getDefault().post(MainShowMenuEvent(true))
                }
                EventBus.getDefault().post(MainDetailsClickEvent())
            } else if (requestCode == screenCaptureRequestCode) {
                // Consent data is stored only on success; a denial still restores the main menu
                // below.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    (application as AbhApp).setMediaProjectionData(data)
                    val toast = Toast.makeText(this, "Permission has been received, go ahead!", Toast.LENGTH_SHORT)
                    toast.show()
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    EventBus.getDefault().post(MainReAttachViewEvent())
                } else {
                    EventBus.getDefault().post(MainShowMenuEvent(true))
                }
                // Posted whether or not consent was given, so the main menu is enabled again in
                // both cases.
                EventBus.getDefault().post(MainEnableMenuEvent(true))
            }
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(R.string.message_some_error), Toast.LENGTH_LONG).show()
        }
        // Reached on every path because the catch swallows errors. Passing zero to
        // overridePendingTransition skips the exit animation.
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val builder =
            (application as AbhApp).appComponent
        // Must run before any branch reads prefHelper.
        builder.inject(this)

        val colorPickerBuilder: ColorPickerBuilder
        val color: Int

        // Screenshot and screen-record intents differ only in the picker tag and the stored color
        // used as its default. The tag later routes the choice in onColorSelected.
        if (IntentFactory.isScreenShotAction(intent)) {
            colorPickerBuilder = ColorPickerBuilder(this)
            colorPickerBuilder.setShape(ColorShape.CIRCLE)
            colorPickerBuilder.setColors(R.array.default_RGB)
            colorPickerBuilder.setTag("grid_color_picker_tag")
            color = prefHelper.getGridColor()
        } else if (IntentFactory.isScreenRecordAction(intent)) {
            colorPickerBuilder = ColorPickerBuilder(this)
            colorPickerBuilder.setShape(ColorShape.CIRCLE)
            colorPickerBuilder.setColors(R.array.default_RGB)
            colorPickerBuilder.setTag("ruler_color_picker_tag")
            color = prefHelper.getRulerColor()
        } else {
            // A missing extra gives -1, which matches neither 16 nor 19 and so leads to the
            // gallery picker.
            val action = intent?.getIntExtra("action", -1)

            // Keeps the activity open with the settings dialog (which == 1) and listens for three
            // broadcasts; return skips the color picker code at the end.
            if (action == 16) {
                showDeviceDialog(1)

                receiver = DeviceDetailReceiver(this)
                val filter = IntentFilter().apply {
                    addAction("qat.action.finish_device_detail_activity")
                    addAction("qat.action.device_detail_setting_fragment")
                    addAction("qat.action.device_detail_info_fragment")
                }
                // From API 33 a receiver says whether other apps may reach it: these broadcasts come
                // from the app's own DeviceDetailsService only.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                else registerReceiver(receiver, filter)
                return
            }

            if (action == 19) {
                // The grid_alignment view needs only screen-capture consent, with no runtime
                // permissions.
                if (intent.getIntExtra("view_id", -1) == R.id.grid_alignment) {
                    startScreenCapture()
                    return
                }

                // Permissions needed by the view that started this screen
                val viewId = intent.getIntExtra("view_id", -1)
                // For example, action_screen_record asks for both storage permissions plus
                // RECORD_AUDIO, which matches the three flags PermissionGrantAction sets.
                val permissions: Array<String> = when (viewId) {
                    R.id.action_screenshot,
                    R.id.grid_web -> {
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    }
                    R.id.action_screen_record -> {
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        )
                    }
                    else -> arrayOf("")
                }

                // On grant the PermissionGrantAction callback runs, and a denial goes to the
                // PermissionDenialAction listener. Both receive this activity so they can act on
                // it.
                runWithPermissions(
                    this,
                    *permissions,
                    options = PermissionOptions(
                        showDialog = true,
                        listener = PermissionDenialAction(this)
                    ),
                    callback = PermissionGrantAction(this)
                )

                return
            }

            // Any other action opens the gallery, and the pick comes back to onActivityResult
            // under request code 1001.
            startActivityForResult(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                1001
            )
            return
        }

        // Reached only from the screenshot and screen-record branches, the only ones that assign
        // both colorPickerBuilder and color.
        colorPickerBuilder.setDefaultColor(color)
        colorPickerBuilder.show()
    }

    companion object {
        /**
         * which == 1 shows the settings dialog; any other value shows the info dialog.
         */
        fun showDialogFrom(activity: TransparentActivity, which: Int) {
            activity.showDeviceDialog(which)
        }

        /**
         * Entry point for PermissionGrantAction, since startScreenCapture is private.
         */
        fun startScreenCaptureFrom(activity: TransparentActivity) {
            activity.startScreenCapture()
        }
    }

    private fun showDeviceDialog(which: Int) {
        val dialog: DialogFragment = if (which == 1)
            DeviceDetailSettingFragment() else DeviceDetailInfoFragment()

        val ft = supportFragmentManager.beginTransaction()
        // Removing the previous fragment in the same transaction that show commits keeps at most
        // one dialog under dialogTag.
        val prev = supportFragmentManager.findFragmentByTag(dialogTag)
        if (prev != null) {
            ft.remove(prev)
        }

        dialog.show(ft, dialogTag)
    }

    private fun startScreenCapture() {
        val app = application as AbhApp
        // Consent is requested only when AbhApp holds no earlier projection data; otherwise there
        // is nothing to do and the activity closes. In the consent case, onActivityResult finishes
        // the activity later.
        if (!app.hasCaptureData()) {
            val mediaProjectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
            startActivityForResult(permissionIntent, screenCaptureRequestCode)
        } else {
            finish()
        }

        overridePendingTransition(0, 0)
    }

    override fun onColorSelected(
        color: Int,
        tag: String?
    ) {
        // The tag set in onCreate decides which color is saved and which tool's views refresh. An
        // unknown or null tag saves nothing but still finishes.
        if (TextUtils.equals(tag, "grid_color_picker_tag")) {
            prefHelper.setGridColor(color)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                EventBus.getDefault().post(GridReAttachViewsEvent())
            } else {
                EventBus.getDefault().post(GridShowMenuEvent())
            }
            // After the grid view event, tools are told to reload grid settings and the main
            // overlay is restored, using the same Android O split.
            EventBus.getDefault().post(ToolUpdateGridSettings())
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                EventBus.getDefault().post(MainReAttachViewEvent())
            } else {
                EventBus.getDefault().post(MainShowMenuEvent(true))
            }
        } else if (TextUtils.equals(tag, "ruler_color_picker_tag")) {
            prefHelper.setRulerColor(color)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                EventBus.getDefault().post(RulerReAttachViewsEvent())
            } else {
                EventBus.getDefault().post(RulerShowMenuEvent())
            }
            // Mirrors the grid branch for the ruler: the view refresh, then the tool update, then
            // the main overlay.
            EventBus.getDefault().post(ToolUpdateRulerEvent())
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                EventBus.getDefault().post(MainReAttachViewEvent())
            } else {
                EventBus.getDefault().post(MainShowMenuEvent(true))
            }
        }

        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters only if onCreate registered the receiver, which happens only in the action
        // 16 branch.
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // For screenshot and screen-record intents, gaining window focus posts cancel events for
        // that tool and the main view, then closes the activity. Losing focus, or any other
        // intent, does nothing here.
        if (IntentFactory.isScreenShotAction(intent) && hasFocus) {
            EventBus.getDefault().post(GridCancelEvent())
            EventBus.getDefault().post(MainCancelEvent())

            finish()
            overridePendingTransition(0, 0)
        } else if (IntentFactory.isScreenRecordAction(intent) && hasFocus) {
            EventBus.getDefault().post(RulerCancelEvent())
            EventBus.getDefault().post(MainCancelEvent())

            finish()
            overridePendingTransition(0, 0)
        }
    }
}
