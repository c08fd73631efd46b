/*
 * Shows an image file full screen over other apps, at the alpha stored in settings, and a separate
 * control window with a seek bar. On Android O and later it also runs as a foreground service with
 * a silent notification. onCreate injects the settings, registers with EventBus and starts the
 * foreground notification. onStartCommand builds both windows on one kind of start intent, or only
 * reloads the image and shows the views for another. EventBus events then toggle the control
 * window, refresh the alpha, restore visibility or stop the service, and onDestroy unregisters and
 * removes the windows.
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
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.app.NotificationCompat
import app.callbacks.DragTouchListener
import app.callbacks.SeekBarChangeListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.BitmapTransitionFactory
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainReAttachViewEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.mockup.MockupCancelEvent
import com.brabetia.abh.model.events.mockup.MockupSettingsEvent
import com.brabetia.abh.model.events.mockup.MockupStopEvent
import com.brabetia.abh.model.events.mockup.MockupUpdateEvent
import com.brabetia.abh.ui.custom_views.AspectRatioImageView
import org.greenrobot.eventbus.Subscribe
import app.prefs.AppSettings
import app.prefs.IntentFactory
import java.io.File
import javax.inject.Inject

class MockupsService : Service() {

    /**
     * Filled by the inject call in onCreate, which runs before onStartCommand and the event
     * handlers that read the mockup alpha from it.
     */
    @Inject
    lateinit var prefHelper: AppSettings

    private var windowManager: WindowManager? = null
    private var overlayView: View? = null
    /**
     * Only onSettingsClick adds this view to the window manager, so whether it is attached decides
     * if the next toggle adds it or removes it.
     */
    var controlsView: View? = null
        private set
    var gestureDetector: GestureDetector? = null
        private set
    /**
     * JvmName exposes the getter to Java callers as getParams. It is assigned only in the setup
     * branch of onStartCommand, after controlsView, and onSettingsClick reads it only when
     * controlsView is non-null.
     */
    @get:JvmName("getParams")
    lateinit var paramsSeekBar: WindowManager.LayoutParams
    var imageView: AspectRatioImageView? = null
        private set
    private var seekBar: SeekBar? = null

    override fun onCreate() {
        super.onCreate()
        (application as AbhApp).appComponent.inject(this)
        // Registering here lets the @Subscribe methods receive events; onDestroy unregisters to
        // end delivery.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // Below O no channel is created and startForeground is never called, so the service runs
        // as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as the channel id and its visible name, and the builder below
            // must use that id.
            val channel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_NONE)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, channelName)
            val notification = builder.setOngoing(true)
                    .setContentTitle(getPackageName())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE).build()
            // notificationId comes from this instance's hashCode, so it stays fixed for the life
            // of the service.
            startForeground(notificationId, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var dirPath: String? = null
        // The setup branch builds both views and their window parameters. The other branch assumes
        // these already exist.
        if (IntentFactory.isActionOne(intent)) {
            dirPath = intent?.getStringExtra("dirPath")
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            overlayView = layoutInflater.inflate(R.layout.overlay_mockup, null)
            controlsView = layoutInflater.inflate(R.layout.layout_controls, null)
            imageView = overlayView?.findViewById(R.id.layout_overlay_image_view)
            seekBar = controlsView?.findViewById(R.id.layout_controls_seekBar)
            imageView?.alpha = prefHelper.getMockupAlpha()
            // From O onward only TYPE_APPLICATION_OVERLAY may be used for windows drawn over other
            // apps, so older versions fall back to the system overlay type.
            val layoutFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
            // Full-screen overlay that lets touches pass through to the apps below
            val layoutParamsOverlay = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    PixelFormat.TRANSPARENT
            )
            // Only the image overlay is added now; the control window stays hidden until a
            // MockupSettingsEvent arrives.
            windowManager!!.addView(overlayView, layoutParamsOverlay)
            val displayMetrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            // The control window is 60% of the screen width, for example 648 px on a screen 1080
            // px wide.
            val layoutParamsSettings = WindowManager.LayoutParams(
                    (0.6 * screenWidth).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            )
            paramsSeekBar = layoutParamsSettings
            paramsSeekBar.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // With BOTTOM gravity, y is measured up from the bottom edge, so the controls sit 100
            // px above it.
            paramsSeekBar.y = 100
            gestureDetector = GestureDetector(this, GestureTapListener(this))
            val settingsImageView = controlsView!!.findViewById<ImageView>(R.id.layout_controls_imageView)
            settingsImageView?.setOnTouchListener(DragTouchListener(this))
            loadImage(dirPath)
            // The seek bar shows the alpha scaled by 100, so a stored alpha of 0.45 puts it at 45.
            seekBar?.progress = (prefHelper.getMockupAlpha() * 100).toInt()
            seekBar?.setOnSeekBarChangeListener(SeekBarChangeListener(this))
            org.greenrobot.eventbus.EventBus.getDefault().post(MainEnableMenuEvent(true))
        } else if (intent != null && intent.getIntExtra("action", -1) == 4) {
            // The overlay already exists: only reload the image and show the controls again
            loadImage(intent.getStringExtra("dirPath"))
            setControlsVisibility(View.VISIBLE)
        }
        // This post runs after either branch and also for intents that match neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            org.greenrobot.eventbus.EventBus.getDefault().post(MainReAttachViewEvent())
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(MainShowMenuEvent(true))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Requests the file as a bitmap with a 300 ms cross-fade, delivers it to MockupImageTarget,
     * and shows the error drawable if loading fails.
     */
    private fun loadImage(path: String?) {
        val target = MockupImageTarget(this)

        val transitionOptions = BitmapTransitionOptions()
        // The drawable cross-fade is wrapped in a BitmapTransitionFactory so that it can be used
        // with the bitmap request built by asBitmap.
        val transitionFactory = DrawableCrossFadeFactory.Builder(300).build()
        transitionOptions.transition(BitmapTransitionFactory(transitionFactory))

        val imageForLoading = Glide.with(this)
                .asBitmap()
                .load(File(path))
                .transition(transitionOptions)
        imageForLoading
                .error(R.drawable.ic_error_24dp)
                .into(target)
    }

    /**
     * Applies one visibility value to the overlay image and to the controls together.
     */
    private fun setControlsVisibility(infoViewsVisibility: Int) {
        imageView?.setVisibility(infoViewsVisibility)
        controlsView?.setVisibility(infoViewsVisibility)
    }


    /**
     * A cancel event makes both the image and the controls visible again.
     */
    @Subscribe
    fun cancel(messageEvent: MockupCancelEvent) {
        setControlsVisibility(View.VISIBLE)
    }

    /**
     * Returning null means clients cannot bind to this service; it is driven only through start
     * intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        // removeView throws for a view that is not attached. The controls may have been toggled
        // off, so they are removed only when isAttachedToWindow is true.
        windowManager?.removeView(overlayView)
        if (controlsView != null) {
            if (controlsView!!.isAttachedToWindow) {
                windowManager?.removeView(controlsView)
            }
        }
    }

    @Subscribe
    fun onSettingsClick(messageEvent: MockupSettingsEvent) {
        // Each settings event flips the control window: it is added when detached and removed when
        // attached.
        if (controlsView != null) {
            if (!controlsView!!.isAttachedToWindow) {
                windowManager?.addView(controlsView, paramsSeekBar)
            } else {
                windowManager?.removeView(controlsView)
            }
        }
    }

    /**
     * EventBus chooses between the two stop overloads by event type, and both end the service.
     */
    @Subscribe
    fun stop(event: StopAllEvent) {
        stopSelf()
    }

    @Subscribe
    fun stop(event: MockupStopEvent) {
        stopSelf()
    }

    @Subscribe
    fun updateMockup(event: MockupUpdateEvent) {
        // Reads the alpha from settings instead of from the event, so the image and the seek bar
        // both show the stored value.
        val mockupAlpha = prefHelper.getMockupAlpha()
        imageView?.setAlpha(mockupAlpha)
        seekBar?.progress = (mockupAlpha * 100).toInt()
    }

    /**
     * Property initializers run when the instance is constructed, before onCreate, so both values
     * are set by the time startForeground uses them.
     */
    private val notificationId = hashCode()
    private val channelName = "mockupId"

    /** Static accessors for the helpers that hold only the service. */
    companion object {
        /**
         * Lets helpers that hold only the service reach its private window manager and visibility
         * setter.
         */
        @JvmStatic
        fun getWindowManager(service: MockupsService): WindowManager? = service.windowManager

        @JvmStatic
        fun setControlsVisibilityOf(service: MockupsService, visibility: Int) {
            service.setControlsVisibility(visibility)
        }
    }
}
