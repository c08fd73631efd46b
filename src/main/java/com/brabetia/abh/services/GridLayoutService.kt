/*
 * Runs the grid overlay. onCreate injects the settings, joins the EventBus and goes foreground on
 * Android O and later. The first action-one start adds the full-screen grid and builds the
 * settings bar with its handle, seek bar and toggle, but does not attach the bar. Bus events then
 * toggle the bar, rebuild the grid with fresh settings, or stop the service. The companion's
 * static helpers let the listener classes and the toggle reach private state.
 */
package com.brabetia.abh.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.app.NotificationCompat
import app.callbacks.DragTouchListener
import app.callbacks.SeekBarChangeListener
import app.overlay.setVisible
import app.prefs.AppSettings
import app.prefs.IntentFactory
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.grid.GridCancelEvent
import com.brabetia.abh.model.events.grid.GridReAttachViewsEvent
import com.brabetia.abh.model.events.grid.GridSettingsEvent
import com.brabetia.abh.model.events.grid.GridShowMenuEvent
import com.brabetia.abh.model.events.grid.GridStopEvent
import com.brabetia.abh.model.events.grid.GridUpdateEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainReAttachViewEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.ruler.GridOverlayLayout
import javax.inject.Inject

/**
 * Foreground service that draws the grid over the screen in the stored size, colour and alpha,
 * with a settings bar (RulerGuidesService's bar) whose seek bar sets the alpha and whose handle
 * opens the grid colour (TransparentActivity action 8).
 */
class GridLayoutService : Service() {

    @Inject
    lateinit var prefHelper: AppSettings

    private var windowManager: WindowManager? = null
    /**
     * Exposed read-only, along with the bar's layout and params, so that helper listeners built
     * with this service can use them.
     */
    var gestureDetector: GestureDetector? = null
        private set
    var gridView: RelativeLayout? = null
        private set
    /**
     * Set only in onStartCommand, straight after addGrid sets gridView, so code guarded by
     * gridView != null may read it; reading it before the first start throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomLayout: View
        private set
    lateinit var seekBarParams: LayoutParams
        private set
    private var seekBarHandle: ImageView? = null
    private var seekBar: SeekBar? = null
    /**
     * The toggle's state; it survives refresh because addGrid applies it to each new grid.
     */
    private var gridVisible = true

    private val channelName = "grid_layout_service"
    private val notificationId = hashCode()
    /**
     * TYPE_APPLICATION_OVERLAY from Android O and TYPE_SYSTEM_ERROR before it, shared by the grid
     * and the bar.
     */
    private val overlayType =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LayoutParams.TYPE_APPLICATION_OVERLAY
        else LayoutParams.TYPE_SYSTEM_ERROR

    override fun onCreate() {
        super.onCreate()
        (application as AbhApp).appComponent.inject(this)
        EventBus.getDefault().register(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_NONE)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, channelName)
                .setOngoing(true)
                .setContentTitle(packageName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build()
            startForeground(notificationId, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // gridView marks a grid that is already running, so repeat starts add no second grid or
        // bar.
        if (IntentFactory.isActionOne(intent) && gridView == null) {
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            gestureDetector = GestureDetector(this, GestureTapListener(this))
            addGrid()
            bottomLayout = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.ruler_bottom_layout, null)
            val metrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(metrics)
            // The bar is 65% of the screen width, for example 702 px on a 1080 px screen, and it
            // is centred at the bottom and lifted 100 px.
            seekBarParams = LayoutParams(
                (metrics.widthPixels * 0.65).toInt(), LayoutParams.WRAP_CONTENT,
                overlayType, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            seekBarParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            seekBarParams.y = 100
            seekBarHandle = bottomLayout.findViewById(R.id.seekBarHandle)
            (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getGridColor())
            seekBarHandle?.setOnTouchListener(DragTouchListener(this))
            seekBar = bottomLayout.findViewById(R.id.seekBar)
            // Alpha from 0 to 1 maps to progress from 0 to 100, truncated; for example, 0.555
            // gives 55.
            seekBar?.progress = (prefHelper.getGridAlpha() * 100).toInt()
            seekBar?.setOnSeekBarChangeListener(SeekBarChangeListener(this))
            bottomLayout.findViewById<View>(R.id.toggleImage)?.setOnClickListener { onGridControlClick(this, it) }
            EventBus.getDefault().post(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) MainReAttachViewEvent() else MainShowMenuEvent(true)
            )
            EventBus.getDefault().post(MainEnableMenuEvent(true))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /** A full-screen grid that touches pass through, drawn in the stored colour, size and alpha. */
    private fun addGrid() {
        gridView = GridOverlayLayout(this, prefHelper.getGridColor(), prefHelper.getGridSize())
        gridView!!.alpha = prefHelper.getGridAlpha()
        gridView!!.setVisible(gridVisible)
        // FLAG_NOT_TOUCHABLE lets every touch reach the apps below, and FLAG_LAYOUT_IN_SCREEN lets
        // the grid cover the whole screen.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, overlayType,
            LayoutParams.FLAG_NOT_TOUCHABLE or LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
        windowManager?.addView(gridView, params)
    }

    /** The grid is drawn with a fixed colour, so a new colour needs a new grid. */
    private fun refresh() {
        if (gridView == null) return
        // The old grid is removed before the new one is added, so two grids are never attached at
        // once.
        windowManager?.removeView(gridView)
        addGrid()
        (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getGridColor())
        // A rebuild also shows the bar again, and shows the grid unless its toggle is off.
        setOverlayVisibility(this, View.VISIBLE)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (gridView != null) {
            windowManager?.removeView(gridView)
            // The bar is attached only after a settings event has toggled it on, hence the
            // attachment check before removing it.
            if (bottomLayout.isAttachedToWindow) {
                windowManager?.removeView(bottomLayout)
            }
        }
    }

    @Subscribe
    fun cancel(event: GridCancelEvent) {
        setOverlayVisibility(this, View.VISIBLE)
    }

    @Subscribe
    fun onSettingsClick(event: GridSettingsEvent) {
        if (gridView == null) return
        // Each settings event flips the bar between attached and detached.
        if (bottomLayout.isAttachedToWindow) {
            windowManager?.removeView(bottomLayout)
        } else {
            windowManager?.addView(bottomLayout, seekBarParams)
        }
    }

    @Subscribe
    fun reAttachViews(event: GridReAttachViewsEvent) {
        refresh()
    }

    @Subscribe
    fun showMenu(event: GridShowMenuEvent) {
        refresh()
    }

    /** The tools tab changed the grid's size, colour or alpha. */
    @Subscribe
    fun update(event: GridUpdateEvent) {
        refresh()
        // The seek bar is read again afterwards so that it matches an alpha changed elsewhere.
        seekBar?.progress = (prefHelper.getGridAlpha() * 100).toInt()
    }

    @Subscribe
    fun stop(event: StopAllEvent) {
        stopSelf()
    }

    @Subscribe
    fun stop(event: GridStopEvent) {
        stopSelf()
    }

    companion object {
        /** Shows or hides the grid (as far as its toggle allows) and the settings bar together. */
        @JvmStatic
        fun setOverlayVisibility(service: GridLayoutService, visibility: Int) {
            // The grid shows only when its toggle is on and visibility is VISIBLE; with the toggle
            // off, VISIBLE shows the bar but keeps the grid hidden. The bar's visibility is set
            // even when the bar is not attached.
            service.gridView?.setVisible(service.gridVisible && visibility == View.VISIBLE)
            service.bottomLayout.visibility = visibility
        }

        /**
         * Gives outside callers the window manager, which stays null until the first start.
         */
        @JvmStatic
        fun getWindowManager(service: GridLayoutService): WindowManager? = service.windowManager

        /** The settings bar's toggle: shows or hides the grid. */
        @JvmStatic
        fun onGridControlClick(service: GridLayoutService, view: View) {
            // Flips the toggle, swaps the icon to match and applies the change to the grid at
            // once; the bar's visibility is not touched.
            service.gridVisible = !service.gridVisible
            (view as ImageView).setImageResource(
                if (service.gridVisible) R.drawable.ic_visible_white else R.drawable.ic_hidden_white
            )
            service.gridView?.setVisible(service.gridVisible)
        }
    }
}
