/*
 * Runs a foreground service that keeps a floating toolbar of tool buttons on screen as an overlay
 * window, and sends taps either to separate tool services or to transparent activities that ask
 * for missing permissions. onStartCommand builds the toolbar and a hidden indicator image once,
 * wires the buttons to onClick, and makes the drag handle and lock button drag-or-click handles.
 * onClick keeps at most one selected tool in selectedButton and selectedButtonId, and it stops the
 * previous tool with an EventBus stop event before it starts the next one. Other parts of the app
 * steer the bar through EventBus subscriptions, and pendingButtonId carries a mockup choice across
 * an activity until the bar is shown again.
 */
package com.brabetia.abh.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.EventBus
import gesture.GestureListener
import app.prefs.AppSettings
import app.prefs.IntentFactory
import app.overlay.attachDragOrClick
import app.overlay.hide
import app.overlay.setVisible

import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.ColorPickerStopEvent
import com.brabetia.abh.model.events.DeviceDetailsStopEvent
import com.brabetia.abh.model.events.RecordStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.StubEvent
import com.brabetia.abh.model.events.grid.GridSettingsEvent
import com.brabetia.abh.model.events.grid.GridStopEvent
import com.brabetia.abh.model.events.main.MainCancelEvent
import com.brabetia.abh.model.events.main.MainClearPressedButtonsEvent
import com.brabetia.abh.model.events.main.MainDetailsClickEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainReAttachViewEvent
import com.brabetia.abh.model.events.main.MainSettingsClickEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.main.MainStopEvent
import com.brabetia.abh.model.events.main.MainUpdateEvent
import com.brabetia.abh.model.events.mockup.MockupSettingsEvent
import com.brabetia.abh.model.events.mockup.MockupStopEvent
import com.brabetia.abh.model.events.ruler.RulerSettingsEvent
import com.brabetia.abh.model.events.ruler.RulerStopEvent
import com.brabetia.abh.model.events.tools.ToolHidePreviewEvent

import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject

/**
 * The service is the click listener for every tool button, so onClick tells the tools apart only
 * by view id.
 */
class MainService : Service(), View.OnClickListener {
    private var lockButton: ImageView? = null
    private var colorPickerButton: ImageView? = null
    private var screenshotButton: ImageView? = null

    private var mockupButton: ImageView? = null
    private var gridButton: ImageView? = null
    private var deviceDetailsButton: ImageView? = null
    private var recordButton: ImageView? = null
    private var rulerButton: ImageView? = null
    private var settingsButton: ImageView? = null
    /**
     * Taken from this instance's hash code and used only as the id of the foreground notification.
     */
    private val notificationId = hashCode()
    /**
     * Serves as both the channel id and the channel's visible name.
     */
    private val channelName = "floatingLayout"
    private var gestureDetector: GestureDetector? = null
    private var windowManager: WindowManager? = null
    private var floatingView: View? = null
    private var menuContainer: View? = null
    private var indicatorView: ImageView? = null
    /**
     * Both listeners are built the same way except for the number passed. This one is the click
     * callback of the drag handle, and iconTouchListener is the click callback of the lock button.
     */
    private val handleTouchListener = MainServiceTask(this, 1)
    private val iconTouchListener = MainServiceTask(this, 0)
    private var dragHandle: ImageView? = null
    private var selectedButton: ImageView? = null
    /**
     * From Android O on, overlay windows of apps must use TYPE_APPLICATION_OVERLAY. Older releases
     * get TYPE_SYSTEM_ERROR instead.
     */
    private val windowType: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
    /**
     * Set only by the mockup click while its activity runs. reAttachViews or showMainMenu(show =
     * true) move it into selectedButtonId, and cancel drops it.
     */
    private var pendingButtonId: Int? = null
    /**
     * Tracks whether the settings button is toggled on. setSettingsActive keeps this flag and the
     * red or white tint in step.
     */
    private var settingsActive: Boolean = false
    /**
     * The id is kept alongside the view so that selectedButton can be looked up again in
     * floatingView after the window is reattached. onClick, clearPressedButtons and reAttachViews
     * all look it up again before they use it.
     */
    private var selectedButtonId: Int? = null
    /**
     * Filled by appComponent.inject in onCreate, so it must not be read before onCreate has run.
     */
    @Inject
    lateinit var prefHelper: AppSettings
    /**
     * First assigned in onStartCommand. reAttachViews reuses it, so that event may only arrive
     * after the toolbar has been built.
     */
    lateinit var params: WindowManager.LayoutParams
    lateinit var abhApp: AbhApp

    companion object {
        /**
         * Gives Java callers access to the private menuContainer. It stays null until
         * onStartCommand has inflated the layout.
         */
        @JvmStatic
        fun getMenuContainer(service: MainService): View? = service.menuContainer
    }

    override fun onCreate() {
        Log.d("myLog_", "onCreate: $this")
        super.onCreate()
        // Subscribes the @Subscribe methods below. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this)
        abhApp = application as AbhApp
        // Injection has to come before any prefHelper call, including the one in onDestroy.
        abhApp.appComponent.inject(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps the channel's notifications out of view while the service
            // still meets the foreground requirement.
            val notificationChannel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_NONE)
            notificationChannel.setLightColor(Color.BLUE)
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            val notificationBuilder = NotificationCompat.Builder(this, channelName)
            val notification: Notification = notificationBuilder.setOngoing(true)
                .setContentTitle(packageName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build()
            // Only runs on O and above, where the channel exists. On older releases the service
            // runs without a foreground notification.
            startForeground(notificationId, notification)
        }
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d("myLog_", "onBind: $this")
        return null
    }

    override fun onDestroy() {
        Log.d("myLog_", "onDestroy: $this")
        super.onDestroy()
        // Records in the preferences that the toolbar is no longer running.
        prefHelper.setMainLaunched(false)
        // Tells every tool to stop. It is posted before unregister, but this class has no
        // StopAllEvent subscriber, so it only reaches other subscribers.
        EventBus.getDefault().post(StopAllEvent())
        EventBus.getDefault().unregister(this)
        // windowManager is set only when onStartCommand built the overlay, so both removals depend
        // on a start command having come first.
        if (windowManager != null) {
            windowManager!!.removeView(floatingView)
        }
        if (windowManager != null) {
            windowManager!!.removeView(indicatorView)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("myLog_", "onStartCommand: $this")
        // Only action-one intents build the overlay. Every path returns the superclass's default
        // start result.
        if (IntentFactory.isActionOne(intent)) {
            // Skips the build when floatingView is already attached, so a repeated start command
            // does not stack a second toolbar.
            if (!(floatingView != null && floatingView!!.isAttachedToWindow)) {
                // NOT_FOCUSABLE leaves key input with the app underneath. NOT_TOUCH_MODAL lets
                // touches outside the bar reach other windows, and WATCH_OUTSIDE_TOUCH still
                // reports them to the bar as outside events.
                params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                    PixelFormat.TRANSLUCENT
                )
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The view is inflated with no parent because the WindowManager, not a view group,
                // holds it.
                floatingView = layoutInflater.inflate(R.layout.service_main_layout, null)
                val displayMetrics = DisplayMetrics()
                if (windowManager != null) {
                    val display: Display? =
                            windowManager!!.getDefaultDisplay()
                    display?.getMetrics(displayMetrics)
                }
                params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // With START gravity, x is measured from the left edge, so the bar starts one
                // button-width in from the right. On a 1080 px wide screen with a 144 px button, x
                // = 1080 - 144 = 936.
                params.x = displayMetrics.widthPixels - resources.getDimension(R.dimen.service_button_size).toInt()
                // CENTER_VERTICAL gravity with y = 0 centres the bar vertically.
                params.y = 0
                windowManager!!.addView(floatingView, params)
                menuContainer = floatingView?.findViewById(R.id.menuContainer)
                rulerButton = floatingView?.findViewById(R.id.rulerButton)
                deviceDetailsButton = floatingView?.findViewById(R.id.deviceDetailsButton)
                gridButton = floatingView?.findViewById(R.id.gridButton)
                screenshotButton = floatingView?.findViewById(R.id.screenshotButton)
                mockupButton = floatingView?.findViewById(R.id.mockupButton)
                colorPickerButton = floatingView?.findViewById(R.id.colorPickerButton)
                recordButton = floatingView?.findViewById(R.id.recordButton)
                settingsButton = floatingView?.findViewById(R.id.settingsButton)
                lockButton = floatingView?.findViewById(R.id.lockButton)
                // Applies the visibility preferences as soon as the button references exist.
                applyButtonVisibility()

                // The indicator is created only once per service instance, so rebuilding
                // floatingView later keeps the same indicator window.
                if (indicatorView == null) {
                    indicatorView = ImageView(this).apply {
                        setImageResource(R.drawable.ic_skull_24)
                        hide()
                    }
                    val indicatorParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        windowType,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                    ).apply {
                        // The indicator sits at the top centre of the screen, separate from the
                        // bar's position.
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
                    windowManager?.addView(indicatorView, indicatorParams)
                }
                // Eight buttons get this click listener. lockButton does not; its taps reach the
                // service only through attachDragOrClick below.
                rulerButton?.setOnClickListener(this)
                deviceDetailsButton?.setOnClickListener(this)
                gridButton?.setOnClickListener(this)
                mockupButton?.setOnClickListener(this)
                colorPickerButton?.setOnClickListener(this)
                screenshotButton?.setOnClickListener(this)
                recordButton?.setOnClickListener(this)
                settingsButton?.setOnClickListener(this)
                dragHandle = floatingView?.findViewById<ImageView>(R.id.dragHandle)
                // One detector is shared by both handles.
                gestureDetector = GestureDetector(this, GestureListener())
                // Both handles get the same params and windowManager, so dragging either one moves
                // the same window. The !! here require menuContainer to exist in the layout.
                dragHandle?.let {
                    it.attachDragOrClick(
                        gestureDetector = gestureDetector!!,
                        rootParams = params,
                        windowManager = windowManager!!,
                        rootView = menuContainer!!,
                        targetDragView = indicatorView,
                        onClick = handleTouchListener::perform
                    )
                }
                lockButton?.let {
                    // lock is also a drag handle
                    it.attachDragOrClick(
                        gestureDetector = gestureDetector!!,
                        rootParams = params,
                        windowManager = windowManager!!,
                        rootView = menuContainer!!,
                        targetDragView = indicatorView,
                        onClick = iconTouchListener::perform
                    )
                }

                return super.onStartCommand(intent, flags, startId)
            }
            return super.onStartCommand(intent, flags, startId)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Passing true shows the settings button in its inactive white-on-background look but leaves
     * settingsActive alone, so callers pair it with setSettingsActive(false). Passing false hides
     * the button.
     */
    private fun updateSettingsButton(isVisible: Boolean) {
        if (isVisible) {
            settingsButton?.setVisibility(View.VISIBLE)
            settingsButton?.setColorFilter(ContextCompat.getColor(this, R.color.white))
            settingsButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.s_button))
        } else {
            settingsButton?.hide()
        }
    }

    /**
     * Keeps settingsActive and the tint in step: red means active, white means inactive.
     */
    private fun setSettingsActive(active: Boolean) {
        settingsActive = active
        if (active) {
            settingsButton?.setColorFilter(ContextCompat.getColor(this, R.color.red))
        } else {
            settingsButton?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun setFloatingVisibility(visibility: Int) {
        floatingView?.setVisibility(visibility)
    }

    /**
     * Every click posts ToolHidePreviewEvent first, even a null view. It then stops any running
     * tool, starts the tapped one and, for some tools only, marks the tapped button as selected at
     * the end.
     */
    override fun onClick(view: View?) {
        EventBus.getDefault().post(ToolHidePreviewEvent())
        if (view == null) {
            return
        }
        // Looks the view up again from its id, because reAttachViews may have re-added
        // floatingView since the selection was made.
        if (selectedButtonId != null) {
            selectedButton = floatingView?.findViewById(selectedButtonId!!)
        }
        // Screenshot, record and settings taps leave the running tool alone. Any other tap stops
        // the selected tool with its matching event. For example, with grid selected, tapping
        // ruler posts GridStopEvent and then starts ruler.
        if (view.id != R.id.screenshotButton && view.id != R.id.recordButton && selectedButton != null && view.id != R.id.settingsButton) {
            EventBus.getDefault().post(
                when (selectedButton!!.id) {
                    R.id.colorPickerButton -> ColorPickerStopEvent()
                    R.id.deviceDetailsButton -> DeviceDetailsStopEvent()
                    R.id.gridButton -> GridStopEvent()
                    R.id.mockupButton -> MockupStopEvent()
                    R.id.recordButton -> RecordStopEvent()
                    R.id.rulerButton -> RulerStopEvent()
                    else -> StubEvent()
                }
            )
            selectedButton!!.setColorFilter(ContextCompat.getColor(this, R.color.white))
            // Tapping the selected tool again turns it off. With grid selected, tapping grid posts
            // GridStopEvent, clears the selection, hides settings and returns without restarting
            // grid.
            if (selectedButtonId != null && selectedButtonId == view.id) {
                selectedButton = null
                selectedButtonId = null
                updateSettingsButton(false)
                return
            }
        }
        when (view.id) {
            R.id.colorPickerButton -> {
                // The color picker needs stored capture data. Without it, a transparent activity
                // is opened and the method returns before anything is selected.
                if (isActionAvailable(view.id)) {
                    setButtonsEnabled(false)
                    updateSettingsButton(false)
                    // The !! relies on the hasCaptureData check inside isActionAvailable just
                    // above.
                    val intent = abhApp.getCaptureData()!!
                    val serviceIntent = Intent(this, ColorPickerService::class.java)
                    serviceIntent.putExtra("action", 1)
                    serviceIntent.putExtra("data", intent)
                    // No return here, so the color picker falls through to the end of onClick and
                    // becomes the selected, red-tinted tool.
                    startService(serviceIntent)
                } else {
                    startActivity(IntentFactory.transparentActivityIntent(this, 19, R.id.grid_alignment))
                    return
                }
            }
            // Hides the whole bar and returns before any selection is made. onDeviceDetailsClick
            // later selects this button and shows the bar again.
            R.id.deviceDetailsButton -> {
                setButtonsEnabled(false)
                updateSettingsButton(false)
                setSettingsActive(false)
                setButtonsEnabled(false)
                updateSettingsButton(false)
                if (floatingView != null) {
                    floatingView!!.setVisibility(View.GONE)
                }
                // IntentFactory.serviceClassForId maps the button id to a service class, and the
                // intent is started with action 1.
                startService(IntentFactory.createActionIntent(this, IntentFactory.serviceClassForId(view.id), 1))
                return
            }
            // The selection is deferred: the id waits in pendingButtonId while the bar is hidden
            // and the activity runs. The earlier selection is cleared so that a later reattach
            // does not tint the tool that was just stopped.
            R.id.mockupButton -> {
                if (isActionAvailable(view.id)) {
                    setButtonsEnabled(false)
                    selectedButton = null
                    selectedButtonId = null
                    pendingButtonId = view.id
                    updateSettingsButton(false)
                    setFloatingVisibility(View.GONE)
                    startActivity(IntentFactory.transparentActivityIntentOrDefault(this, 1, 0, 4))
                } else {
                    startActivity(IntentFactory.transparentActivityIntent(this, 19, R.id.action_screenshot))
                }
                return
            }
            R.id.recordButton -> {
                // Screen recording is refused while the color picker is selected; the screenshot
                // branch applies the same rule.
                if (selectedButtonId != null && selectedButtonId == R.id.colorPickerButton) {
                    Toast.makeText(this, R.string.app_another_tool_is_running, Toast.LENGTH_SHORT).show()
                    return
                }
                // The device's recording support is checked before any permission or capture-data
                // check.
                if (prefHelper.isVideoRecordingSupported()) {
                    if (isActionAvailable(view.id)) {
                        setButtonsEnabled(false)
                        updateSettingsButton(false)
                        if (floatingView != null) {
                            floatingView!!.setVisibility(View.GONE)
                        }
                        val intent = abhApp.getCaptureData()!!
                        val serviceIntent = Intent(this, RecordService::class.java)
                        serviceIntent.putExtra("action", 1)
                        serviceIntent.putExtra("data", intent)
                        startService(serviceIntent)
                    } else {
                        // On API 31 and above, the main activity is launched through an immutable
                        // PendingIntent before the transparent activity opens. A cancelled
                        // PendingIntent is only logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val pendingIntent = PendingIntent.getActivity(this, 0, IntentFactory.mainActivityIntent(this), PendingIntent.FLAG_IMMUTABLE)
                            try {
                                pendingIntent.send()
                            } catch (e: PendingIntent.CanceledException) {
                                e.printStackTrace()
                            }
                        }
                        startActivity(IntentFactory.transparentActivityIntent(this, 19, R.id.action_screen_record))
                    }
                } else {
                    Toast.makeText(this, R.string.match_api_need_oreo_screen_recording, Toast.LENGTH_SHORT).show()
                }
                // Both record and screenshot return here, so neither ever becomes selectedButton
                // through onClick.
                return
            }
            R.id.screenshotButton -> {
                if (selectedButtonId != null && selectedButtonId == R.id.colorPickerButton) {
                    Toast.makeText(this, R.string.app_another_tool_is_running, Toast.LENGTH_SHORT).show()
                    return
                }
                // The bar is disabled and hidden before the availability check, so it stays hidden
                // even on the permission path.
                setButtonsEnabled(false)
                updateSettingsButton(false)
                if (floatingView != null) {
                    floatingView?.hide()
                }
                if (isActionAvailable(view.id)) {
                    // The long-shot preference chooses LongShotService or ScreenShotService. Both
                    // get the same action and capture-data extras.
                    val intent = if (prefHelper.isLongShot()) {
                                    abhApp.getCaptureData()!!.let {
                                        Intent(this, LongShotService::class.java).putExtra("action", 1).putExtra("data", it)
                                    }
                                } else {
                                    Log.d("myLog_", "startService ScreenShot: $this")
                                    abhApp.getCaptureData()!!.let {
                                        Intent(this, ScreenShotService::class.java).putExtra("action", 1).putExtra("data", it)
                                    }
                                }
                    startService(intent)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val pendingIntent = PendingIntent.getActivity(this, 0, IntentFactory.mainActivityIntent(this), PendingIntent.FLAG_IMMUTABLE)
                        try {
                            pendingIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                            e.printStackTrace()
                        }
                    }
                    startActivity(IntentFactory.transparentActivityIntent(this, 19, R.id.grid_web))
                }
                return
            }
            // Toggles the settings look and asks the selected tool for its settings. Only grid,
            // mockup and ruler have settings events; any other case posts StubEvent. The return
            // keeps the settings button from becoming selected.
            R.id.settingsButton -> {
                setSettingsActive(!settingsActive)
                EventBus.getDefault().post(
                    when (selectedButton?.id) {
                        R.id.gridButton -> GridSettingsEvent()
                        R.id.mockupButton -> MockupSettingsEvent()
                        R.id.rulerButton -> RulerSettingsEvent()
                        else -> StubEvent()
                    }
                )
                return
            }
            else -> {
                // Reached by ruler and grid, the only listened buttons without their own branch.
                // The buttons stay disabled until cancel, onDeviceDetailsClick or a
                // MainEnableMenuEvent enables them again.
                setButtonsEnabled(false)
                updateSettingsButton(true)
                setSettingsActive(false)
                startService(IntentFactory.createActionIntent(this, IntentFactory.serviceClassForId(view.id), 1))
            }
        }
        // Only the color picker, ruler and grid reach this point. The cast holds because every
        // button given this listener is an ImageView.
        selectedButton = view as ImageView
        selectedButton?.setColorFilter(ContextCompat.getColor(this, R.color.red))
        selectedButtonId = selectedButton?.id
    }

    /**
     * Also covers lockButton, which applyButtonVisibility leaves out.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        rulerButton?.setEnabled(enabled)
        deviceDetailsButton?.setEnabled(enabled)
        gridButton?.setEnabled(enabled)
        mockupButton?.setEnabled(enabled)
        colorPickerButton?.setEnabled(enabled)
        screenshotButton?.setEnabled(enabled)
        recordButton?.setEnabled(enabled)
        settingsButton?.setEnabled(enabled)
        lockButton?.setEnabled(enabled)
    }

    /**
     * Gives the permission and capture-data needs of the four tools that check them. Any other id
     * returns false, so ruler and grid never call this method.
     */
    fun isActionAvailable(buttonId: Int): Boolean {
        when (buttonId) {
            R.id.colorPickerButton -> {
                if (abhApp.hasCaptureData()) {
                    return true
                }
                return false
            }
            R.id.mockupButton -> {
                if (abhApp.hasReadStoragePermission() && abhApp.hasWriteStoragePermission()) {
                    return true
                }
                return false
            }
            R.id.recordButton -> {
                if (abhApp.hasReadStoragePermission() && abhApp.hasWriteStoragePermission() && abhApp.hasAudioPermission() && abhApp.hasCaptureData()) {
                    return true
                }
                return false
            }
            R.id.screenshotButton -> {
                if (abhApp.hasReadStoragePermission() && abhApp.hasWriteStoragePermission() && abhApp.hasCaptureData()) {
                    return true
                }
                return false
            }
            else -> return false
        }
    }

    @Subscribe
    fun cancel(event: MainCancelEvent) {
        if (pendingButtonId != null) {
            pendingButtonId = null
        }
        setFloatingVisibility(View.VISIBLE)
        setButtonsEnabled(true)
    }

    @Subscribe
    fun clearPressedButtons(event: MainClearPressedButtonsEvent) {
        if (selectedButtonId != null) {
            selectedButton = floatingView?.findViewById(selectedButtonId!!)
        }
        if (selectedButton != null) {
            EventBus.getDefault().post(StopAllEvent())
            selectedButton!!.setColorFilter(ContextCompat.getColor(this, R.color.white))
            selectedButton = null
            selectedButtonId = null
            updateSettingsButton(false)
        }
    }

    @Subscribe
    fun clickSettingsBtn(event: MainSettingsClickEvent) {
        settingsButton?.performClick()
    }

    @Subscribe
    fun onDeviceDetailsClick(event: MainDetailsClickEvent) {
        // The device-detail dialogs are done: the bar comes back with device details selected, so
        // that its button or another tool stops it.
        selectedButton = deviceDetailsButton
        selectedButtonId = deviceDetailsButton?.id
        selectedButton?.setColorFilter(ContextCompat.getColor(this, R.color.red))
        setFloatingVisibility(View.VISIBLE)
        // Re-enables the buttons that the device-details click disabled.
        setButtonsEnabled(true)
    }

    @Subscribe
    fun reAttachViews(event: MainReAttachViewEvent) {
        if (windowManager != null) {
            windowManager!!.removeView(floatingView)
        }
        if (windowManager != null) {
            windowManager!!.addView(floatingView, params)
        }
        if (pendingButtonId != null) {
            selectedButtonId = pendingButtonId
            pendingButtonId = null
            updateSettingsButton(true)
            setSettingsActive(false)
        }
        if (selectedButtonId != null) {
            selectedButton = floatingView?.findViewById(selectedButtonId!!)
        }
        if (selectedButton != null) {
            selectedButton?.setColorFilter(ContextCompat.getColor(this, R.color.red))
        }
        setFloatingVisibility(View.VISIBLE)
    }

    @Subscribe
    fun setEnableMainMenu(event: MainEnableMenuEvent) {
        rulerButton?.setEnabled(event.enabled)
        deviceDetailsButton?.setEnabled(event.enabled)
        gridButton?.setEnabled(event.enabled)
        mockupButton?.setEnabled(event.enabled)
        colorPickerButton?.setEnabled(event.enabled)
        screenshotButton?.setEnabled(event.enabled)
        recordButton?.setEnabled(event.enabled)
        settingsButton?.setEnabled(event.enabled)
        lockButton?.setEnabled(event.enabled)
    }

    @Subscribe
    fun showMainMenu(event: MainShowMenuEvent) {
        if (event.show) {
            if (pendingButtonId != null) {
                selectedButtonId = pendingButtonId
                pendingButtonId = null
                selectedButton = floatingView?.findViewById(selectedButtonId!!)
                selectedButton?.setColorFilter(ContextCompat.getColor(this, R.color.red))
                updateSettingsButton(true)
                setSettingsActive(false)
            }
            setFloatingVisibility(View.VISIBLE)
            return
        }
        setFloatingVisibility(View.GONE)
    }

    @Subscribe
    fun stop(event: MainStopEvent) {
        // stopSelf leads to onDestroy, which removes the overlays and stops all tools.
        stopSelf()
    }

    @Subscribe
    fun updateMenu(event: MainUpdateEvent) {
        // Reads the visibility preferences again, for example after the user has changed which
        // tools to show.
        applyButtonVisibility()
    }

    /**
     * Returns null until onStartCommand has inflated the layout.
     */
    fun getFloatingView(): View? {
        return this.floatingView
    }

    /**
     * Only the seven tool buttons follow the preferences; the settings and lock buttons keep their
     * own visibility.
     */
    fun applyButtonVisibility() {
        rulerButton?.setVisible(prefHelper.isRulerGuidesVisibility())
        deviceDetailsButton?.setVisible(prefHelper.isDeviceInfoVisibility())
        gridButton?.setVisible(prefHelper.isGridVisibility())
        mockupButton?.setVisible(prefHelper.isMockupVisibility())
        colorPickerButton?.setVisible(prefHelper.isColorPickerVisibility())
        screenshotButton?.setVisible(prefHelper.isScreenShotVisibility())
        recordButton?.setVisible(prefHelper.isRecordVideoVisibility())
    }

}
