/*
 * Hosts the main screen: a toolbar, a three-page pager (tool settings, gallery, tips) and a switch
 * that turns the overlay tool on or off. A fresh onCreate, or turning the switch on, calls
 * requestOverlayPermission. That either opens the system overlay settings screen and carries on in
 * onActivityResult, or goes straight to checkMiuiPermission. There a one-time dialog may open an
 * external permission editor, after which awaitingPermissionReturn makes onResume start
 * MainService. EventBus events link other components back to this activity: a stop event unchecks
 * the switch, a chooser event opens the system-parameter share sheet, and a hide-menu event arms
 * showMenuOnResume so the menu is shown again on return.
 */
package com.brabetia.abh.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.callbacks.ServiceClickListener
import colorpicker.ColorPickerDialogBuilder
import colorpicker.ColorPickerListener
import colorpicker.ColorShape
import com.google.android.material.tabs.TabLayout
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.IntentChooserEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.main.MainStopEvent
import com.brabetia.abh.services.MainService
import dialogs.DefaultPickerDialog
import dialogs.PhonePickerDialog
import gallery.GalleryFragment
import gesture.GestureListener
import home.MainPagerAdapter
import home.ShareResultCallback
import app.tips.viewmodel.TipsViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.overlay.hide
import app.prefs.AppSettings
import app.prefs.IntentFactory.createActionIntent
import app.prefs.getDeviceProperty
import app.prefs.showAlertDialog
import app.tips.TipsListFragment
import toolinfo.ToolInfoFragment
import app.ui.home.ToolSettingsFragment
import app.viewmodel.CreatorViewModelFactory
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject

class MainActivity: AppCompatActivity(), ColorPickerListener {

    private val logTag = "MainActivity"

    /**
     * Matched in onActivityResult to tell the return from the overlay settings screen apart from
     * other results.
     */
    private val overlayRequestCode = 1

    /**
     * One tag shared by both picker dialogs, so showPicker can find and remove a previous picker
     * before showing the next.
     */
    private val dialogFragmentTag = "dialog_tag"

    @Inject
    lateinit var prefHelper: AppSettings

    private var pagerAdapter: MainPagerAdapter? = null

    /**
     * Set when the user is sent to the external permission editor; the next onResume then marks
     * the tool launched and starts the service, and startMainService clears it again.
     */
    private var awaitingPermissionReturn = false
    /**
     * Armed by a MainShowMenuEvent(false) and consumed by the next onResume that has no pending
     * permission return.
     */
    private var showMenuOnResume = false
    /**
     * Only non-null lookups are stored, so an id that is missing from the layout is searched again
     * on every call.
     */
    private var viewCache = mutableMapOf<Int, View?>()

    /**
     * Registered as a property initializer because the activity result API requires registration
     * before the activity reaches the started state.
     */
    private var shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult(), ShareResultCallback)

    @Inject
    lateinit var viewModelFactory: CreatorViewModelFactory

    private lateinit var tipsViewModel: TipsViewModel

    /**
     * EventBus registration here is paired with the unregister in onDestroy, so events reach
     * this activity for its whole lifetime, including while it is paused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        Log.d("showIntentChooser_", "1")
        (application as AbhApp).appComponent.inject(this)
        tipsViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(TipsViewModel::class.java)

        val toolbar = findViewCached(R.id.toolbar) as Toolbar?
        delegate.setSupportActionBar(toolbar)

        val buttonPlus = findViewCached(R.id.button_plus) as ImageView?
        buttonPlus?.setOnClickListener(ServiceClickListener(this))
        // Cast without a null check, so a layout that lacks this id fails here with an exception.
        val viewPager = findViewCached(R.id.v_p) as ViewPager
        // With three pages and a limit of 3, every page stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(3)
        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        // Order matters: onColorSelected takes index 0 of the fragment list to be the
        // ToolSettingsFragment.
        pagerAdapter?.addFragment(ToolSettingsFragment(), getResources().getString(R.string.tools))
        pagerAdapter?.addFragment(GalleryFragment(), getResources().getString(R.string.gallery))
        pagerAdapter?.addFragment(TipsListFragment(), getResources().getString(R.string.tips))

        viewPager.adapter = pagerAdapter

        val tabLayout = findViewCached(R.id.sliding_tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(GestureListener())

        val toolSwitch = findViewCached(R.id.show_tool_switch) as Switch?
        toolSwitch?.setChecked(prefHelper.isMainLaunched())
        // Checking leads into the overlay permission flow, which ends in the service starting;
        // unchecking saves false and posts MainStopEvent.
        toolSwitch?.setOnCheckedChangeListener { _, isChecked ->
            prefHelper.setMainLaunched(isChecked)
            if (isChecked) {
                requestOverlayPermission()
            } else {
                EventBus.getDefault().post(MainStopEvent())
            }
        }

        // Runs only on a first creation, not after recreation, so a restored activity does not
        // open the settings screen again; the three grant states are recorded on the application
        // first.
        if (savedInstanceState == null) {
            (application as AbhApp).setReadStorageGranted(
                hasPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            (application as AbhApp).setWriteStorageGranted(
                hasPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            (application as AbhApp).setRecordAudioGranted(
                hasPermission(
                    Manifest.permission.RECORD_AUDIO))

            requestOverlayPermission()
        }
    }
    /**
     * Runs getprop for one property and reads the first output line. A non-empty line with the
     * stored flag unset shows the dialog once; the OK button opens the editor and the other button
     * starts the service. Otherwise the service starts only if the saved switch state is on. An
     * IOException leaves the value null, which takes the else path.
     */
    private fun checkMiuiPermission(){
        Log.d(logTag, "onOverlayPermissionsGranted")
        var miuiVersion : String? = null
        var reader: BufferedReader? = null
        try {
            val property = "ro.miui.ui.version.name"
            val process = Runtime.getRuntime().exec("getprop $property")
            reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            val line: String? = reader.readLine()
            // The finally block closes the reader again; a second close of an already closed
            // BufferedReader does nothing.
            reader.close()
            miuiVersion = line
        } catch (ex: IOException) {
            miuiVersion = null
        } finally {
            try {
                reader?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(miuiVersion) && !prefHelper.isMiuiPermission()) {
            Log.d(logTag, "getMiuiPermission")
            showAlertDialog(this, null, getString(R.string.miui_permission_description), getString(R.string.ok),
                { startMiuiPermissionEditor() }, getString(R.string.abc_action_mode_done),
                { startMainService() }, false)
            // The flag is set as soon as the dialog is shown, before either button is pressed, so
            // the dialog appears at most once.
            prefHelper.setMiuiPermission(true)
        }else if(prefHelper.isMainLaunched()){
            startMainService()
        }
    }

    private fun requestOverlayPermission() {
        when {
            // Below API 23, overlay permission is granted at install time, so no check is made.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) -> {

                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName))
                // The result comes back through onActivityResult with overlayRequestCode.
                startActivityForResult(intent, overlayRequestCode)
            } else -> {
                checkMiuiPermission()
            }
        }
    }

    private fun startMainService() {
        Log.d("myLog_", "startMainService")
        startService(createActionIntent(this, MainService::class.java, 1))
        // Clearing the flag keeps later onResume calls from starting the service again.
        awaitingPermissionReturn = false
    }

    /**
     * Removing the old dialog in the same transaction that shows the new one leaves at most one
     * picker under dialogFragmentTag.
     */
    private fun showPicker(isPhone: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        val prevFragment = supportFragmentManager.findFragmentByTag(dialogFragmentTag)
        if (prevFragment != null) {
            transaction.remove(prevFragment)
        }
        if (isPhone) {
            PhonePickerDialog().show(transaction, dialogFragmentTag)
        } else {
            DefaultPickerDialog().show(transaction, dialogFragmentTag)
        }
    }

    fun showPickerDialog(kind: Int) {
        // Only kind 1 selects the phone dialog; any other value, such as 0 or 2, selects the
        // default one.
        showPicker(kind == 1)
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun showColorPicker(tag: String?) {
        val colorPicker = ColorPickerDialogBuilder(this)
        colorPicker.setColorShape(ColorShape.CIRCLE)
        colorPicker.setColors(R.array.picker_colors)
        // An unknown or null tag falls back to the grid color; for example, null opens the picker
        // on getGridColor().
        val color = when (tag) {
            "ruler_color_picker_tag" -> prefHelper.getRulerColor()
            "grid_color_picker_tag" -> prefHelper.getGridColor()
            else -> prefHelper.getGridColor()
        }
        colorPicker.setDefaultColor(color)
        // The tag comes back in onColorSelected, where it decides which setting is saved.
        colorPicker.setTag(tag)
        colorPicker.show()
    }

    fun shareSystemParameters() {
        // A sorted copy gives a stable line order; each name becomes a line "name: value" followed
        // by a newline, so three names produce three lines.
        val sharedParams =
            prefHelper.getDefaultDeviceDetails().toMutableList().apply { this.sort() }
        val sharedText = StringBuilder()
        sharedParams.forEach {
            sharedText.append(it).append(": ")
                .append(getDeviceProperty(it, this)).append("\n")
        }
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, sharedText.toString())
            type = "text/plain"
        }
        val shareChooser = Intent.createChooser(sharingIntent, "Share system parameters")
        shareLauncher.launch(shareChooser)
        // This event also reaches showSmartToolOnResume on this activity and arms
        // showMenuOnResume, so the menu is shown again when onResume runs after the share sheet.
        EventBus.getDefault().post(MainShowMenuEvent(false))
    }

    /**
     * Looks up the view through the AppCompat delegate and caches any hit; callers cast the result
     * themselves.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = delegate.findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    /**
     * Index 0 is the ToolSettingsFragment added first in onCreate, and the is-check skips the
     * refresh if something else sits there. Any tag other than the two listed is ignored, so a
     * color chosen in a picker that opened on the grid fallback is not saved.
     */
    override fun onColorSelected(color: Int, tag: String?) {
        val toolSettings = pagerAdapter?.getFragmentList()?.get(0)
        when (tag) {
            "grid_color_picker_tag" -> {
                prefHelper.setGridColor(color)
                if (toolSettings is ToolSettingsFragment) {
                    toolSettings.refreshGridOverlay()
                }
            }
            "ruler_color_picker_tag" -> {
                prefHelper.setRulerColor(color)
                if (toolSettings is ToolSettingsFragment) {
                    toolSettings.refreshRulerLine()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == overlayRequestCode) {
            // The permission is checked directly, so a non-OK result still goes on to
            // checkMiuiPermission when overlays are in fact allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resultCode != RESULT_OK
                && !Settings.canDrawOverlays(this)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
                prefHelper.setMainLaunched(false)
                (findViewCached(R.id.show_tool_switch) as Switch).setChecked(false)
                // The setChecked(false) call above fires the switch listener if the switch was
                // checked, which saves false again and posts MainStopEvent.
                awaitingPermissionReturn = false
                Log.d(logTag,"overlay permissions wasn't granted")
            } else {
                checkMiuiPermission()
            }

        }
    }

    override fun onBackPressed() {
        // While a ToolInfoFragment is shown in the container, back closes it instead of leaving
        // the activity: the container is hidden and the fragment is removed.
        val shownFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (shownFragment is ToolInfoFragment) {
            (findViewCached(R.id.fragment_container) as FrameLayout?)?.hide()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(shownFragment)
            transaction.commit()
        } else {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        Log.d(logTag, "onResume")
        super.onResume()
        // The extra is removed after use, so a later resume of the same intent does not share
        // again.
        if (intent.getStringExtra("TRANSFER_DATA_KEY") != null) {
            shareSystemParameters()
            intent.removeExtra("TRANSFER_DATA_KEY")
        }
        // A pending return from the permission editor takes priority; in that case
        // showMenuOnResume stays set for a later resume.
        if (awaitingPermissionReturn) {
            prefHelper.setMainLaunched(true)
            startMainService()
        } else {
            if (showMenuOnResume) {
                EventBus.getDefault().post(MainShowMenuEvent(true))
                showMenuOnResume = false
            }
        }
    }

    /**
     * The event's fields are not read; any IntentChooserEvent opens the share sheet.
     */
    @Subscribe
    fun showIntentChooser(event: IntentChooserEvent) {
            shareSystemParameters()
    }

    /**
     * Only show=false arms the flag; the show=true event that onResume posts is ignored here, so
     * the two steps do not loop.
     */
    @Subscribe
    fun showSmartToolOnResume(event: MainShowMenuEvent) {
        if (!event.show) {
            showMenuOnResume = true
        }
    }

    /**
     * Keeps the switch in step when the tool is stopped elsewhere; if the switch is already
     * unchecked, no listener fires, so no further MainStopEvent is posted.
     */
    @Subscribe
    fun stopSmartTool(event: MainStopEvent) {
        (findViewCached(R.id.show_tool_switch) as Switch?)?.setChecked(false)
    }

    private fun startMiuiPermissionEditor() {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName("com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity")
        intent.putExtra("extra_pkgname", packageName)
        startActivity(intent)
        // Set after launching the editor, so returning to this activity starts the service in
        // onResume.
        awaitingPermissionReturn = true
    }
}
