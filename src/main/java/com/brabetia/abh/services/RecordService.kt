/*
 * Records the screen into an MP4 file from a foreground service. onStartCommand gets a
 * MediaProjection from the "data" extra, builds floating overlay controls, prepares a
 * MediaRecorder with a surface video source, and mirrors the display into that surface through a
 * VirtualDisplay. Overlay taps reach the companion helpers, which start, pause, resume or stop the
 * recorder and move `state` between 0, STATE_RECORDING and STATE_PAUSED. Stopping saves a QatMedia
 * row and, in a finally block, resets state and tears down the display, projection and overlays.
 * onCreate must run first, because it sets up the window manager, metrics, recorder and projection
 * manager that onStartCommand uses.
 */
package com.brabetia.abh.services

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

import app.callbacks.ProjectionStopCallback
import app.callbacks.RecordClickListener
import app.overlay.attachDragOrClick
import app.overlay.fadeTo
import app.overlay.hide
import app.overlay.show
import app.prefs.AppSettings
import app.prefs.DateFormats
import utils.IntentUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.QatMedia
import com.brabetia.abh.model.events.RecordStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.tools.VideoUnsupportedEvent

import media.MediaFileNotifier
import touch.GestureListener
import touch.TouchHelper
import org.greenrobot.eventbus.EventBus

import io.objectbox.Box
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.util.Calendar
import javax.inject.Inject

/**
 * Overlay-driven screen recorder using [MediaRecorder] + [MediaProjection].
 *
 * The service draws floating overlay controls, manages the recording state
 * machine, and persists the finished video to the app DB.
 */
class RecordService : Service() {

    companion object {
        /** Starts recording and shows the running indicator. */
        @JvmStatic
        fun startRecording(service: RecordService, @Suppress("UNUSED_PARAMETER") view: View) {
            // Hides the idle controls before the timer is shown, since the timer is placed with
            // the same mainParams as the main icon.
            service.mainIcon?.hide()
            service.recordIcon?.hide()
            service.closeIcon?.hide()
            // The attach check keeps addView from being called on a view that is already in a
            // window, which WindowManager rejects.
            if (service.timerView == null || !service.timerView!!.isAttachedToWindow) {
                service.windowManager.addView(service.timerView, service.mainParams)
            }
            service.timerView?.show()
            // start() needs the recorder that onStartCommand prepared; MediaRecorder throws
            // IllegalStateException if it was not prepared.
            service.mediaRecorder.start()
            service.state = service.STATE_RECORDING
            // A new RecordTimer is made on every start and kept in countDownTimer, so that pause,
            // stop and onDestroy can cancel it.
            RecordTimer(service).also { service.countDownTimer = it }.start()
        }

        /** Toggles between pausing and resuming the recording. */
        @JvmStatic
        fun togglePause(service: RecordService, @Suppress("UNUSED_PARAMETER") view: View) {
            // MediaRecorder.pause() and resume() exist only from API 24, so on older devices this
            // tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (service.state == service.STATE_RECORDING) {
                    service.mediaRecorder.pause()
                    service.state = service.STATE_PAUSED
                    service.pauseIcon?.setImageResource(R.drawable.ic_play)
                    // The timer is cancelled while paused; resuming starts a fresh RecordTimer
                    // instead of restarting this one.
                    service.countDownTimer?.cancel()
                } else if (service.state == service.STATE_PAUSED) {
                    service.mediaRecorder.resume()
                    service.state = service.STATE_RECORDING
                    service.countDownTimer = RecordTimer(service).also { it.start() }
                    service.pauseIcon?.setImageResource(R.drawable.ic_pause)
                    // On resume, removes the pause and stop icons that placeCloseView and
                    // placeRecordView put on screen.
                    hideCloseView(service)
                    hideRecordView(service)
                }
            }
        }

        /** Called when the stop icon is tapped; stops if currently recording or paused. */
        @JvmStatic
        fun onStopClicked(service: RecordService, @Suppress("UNUSED_PARAMETER") view: View) {
            // In idle state 0 the tap does nothing, so this path never calls stop() on a recorder
            // that was never started.
            if (service.state == service.STATE_RECORDING || service.state == service.STATE_PAUSED) {
                service.stopRecording()
            }
        }

        /**
         * Exposes the private recorder to callers outside the service.
         */
        @JvmStatic
        fun getMediaRecorder(service: RecordService): MediaRecorder = service.mediaRecorder

        /**
         * Exposes the private window manager so other classes can add or move overlay views.
         */
        @JvmStatic
        fun getWindowManager(service: RecordService): WindowManager = service.windowManager

        /** Hides the floating pause icon. */
        @JvmStatic
        fun hidePauseIcon(service: RecordService) {
            // hideCloseView removes pauseIcon, which is the view that placeCloseView shows at the
            // close point.
            hideCloseView(service)
        }

        /** Hides the floating stop icon. */
        @JvmStatic
        fun hideStopIcon(service: RecordService) {
            // hideRecordView removes stopIcon and also clears the timer's pressed state.
            hideRecordView(service)
        }

        /** Stops the recording and saves the video. */
        @JvmStatic
        fun stopRecordingFromEvent(service: RecordService) {
            service.stopRecording()
        }

        /**
         * removeViewImmediate detaches the view synchronously; the attach check skips views that
         * are not in a window, because removing those throws.
         */
        private fun hideCloseView(service: RecordService) {
            if (service.pauseIcon != null && service.pauseIcon!!.isAttachedToWindow) {
                service.windowManager.removeViewImmediate(service.pauseIcon)
            }
        }

        private fun hideRecordView(service: RecordService) {
            if (service.stopIcon != null && service.stopIcon!!.isAttachedToWindow) {
                service.windowManager.removeViewImmediate(service.stopIcon)
            }
            // Resets the pressed look that a touch may have left on the timer.
            service.timerView?.isPressed = false
        }

        /** Places the pause icon at the close point and shows it. */
        @JvmStatic
        fun placeCloseView(service: RecordService) {
            // closePoint comes from the TouchHelper that onStartCommand built from mainParams and
            // the bottom margin.
            val closeCoordinate = service.touchHelper.closePoint()
            service.closeParams.x = closeCoordinate.x
            service.closeParams.y = closeCoordinate.y
            // The view is added only while detached; in either case it is faded to full opacity
            // from the alpha of 0 it was given at creation.
            if (service.pauseIcon != null && !service.pauseIcon!!.isAttachedToWindow) {
                service.windowManager.addView(service.pauseIcon, service.closeParams)
            }
            service.pauseIcon?.fadeTo(1.0f)
        }

        /** Places the stop icon at the record point and shows it. */
        @JvmStatic
        fun placeRecordView(service: RecordService) {
            // Same steps as placeCloseView, but at TouchHelper's record point and with
            // recordParams and stopIcon.
            val closeCoordinate = service.touchHelper.recordPoint()
            service.recordParams.x = closeCoordinate.x
            service.recordParams.y = closeCoordinate.y
            if (service.stopIcon != null && !service.stopIcon!!.isAttachedToWindow) {
                service.windowManager.addView(service.stopIcon, service.recordParams)
            }
            service.stopIcon?.fadeTo(1.0f)
        }
    }

    // ----- Overlay views -----------------------------------------------------
    var mainIcon: ImageView? = null
        private set
    var recordIcon: ImageView? = null
        private set
    var closeIcon: ImageView? = null
        private set
    var stopIcon: ImageView? = null
        private set
    /**
     * pauseIcon is private, yet the companion helpers still add, remove and retint it.
     */
    private var pauseIcon: ImageView? = null
    var timerView: TextView? = null
        private set

    private lateinit var windowManager: WindowManager
    /**
     * mainParams is shared by mainIcon and timerView, so dragging either of them moves the same
     * window position.
     */
    lateinit var mainParams: WindowManager.LayoutParams
    lateinit var closeParams: WindowManager.LayoutParams
    lateinit var recordParams: WindowManager.LayoutParams

    lateinit var touchHelper: TouchHelper

    // ----- Recording state ---------------------------------------------------
    var elapsedSeconds: Int = 0
    /**
     * Created only after prepare() succeeds, because it draws into the recorder's surface.
     */
    private var virtualDisplay: VirtualDisplay? = null
    private lateinit var mediaRecorder: MediaRecorder
    private lateinit var metrics: DisplayMetrics
    /**
     * Null when the destination directory can neither be found nor created; the recorder is then
     * left unconfigured.
     */
    private var outputFile: File? = null

    /**
     * 0 means idle, 1 recording and 2 paused; stopRecording resets it to 0.
     */
    private var state: Int = 0

    @Inject lateinit var qatMediaBox: Box<QatMedia>
    @Inject lateinit var prefHelper: AppSettings

    private lateinit var projectionManager: MediaProjectionManager
    private var mediaProjection: MediaProjection? = null
    lateinit var mediaProjectionCallback: ProjectionStopCallback
    private var dataIntent: Intent? = null

    private var countDownTimer: CountDownTimer? = null
    /**
     * Always RESULT_OK, and passed with dataIntent to getMediaProjection.
     */
    private var resultCode: Int = Activity.RESULT_OK
    private val channelId = "record"
    /**
     * Based on this instance's hashCode, so each service instance uses its own notification id.
     */
    private val notificationId = hashCode()
    val TAG = "RecordService"

    private val STATE_RECORDING = 1
    private val STATE_PAUSED = 2

    init {
        // Display rotation to orientation degrees; not used further.
        val orientations = SparseIntArray()
        orientations.clear()
        orientations.append(0, 90)
        orientations.append(1, 0)
        orientations.append(2, 270)
        orientations.append(3, 180)
    }

    /** Clears the stored projection. */
    fun clearMediaProjection(projection: MediaProjection?) {
        mediaProjection = null
    }

    /**
     * Saves the finished recording. Failures inside the inner try mark video recording as
     * unsupported, and the finally block resets state and releases resources on every path.
     */
    private fun stopRecording() {
        try {
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid data was captured,
                // for example when stop follows start almost at once; the catch then skips saving
                // and posts VideoUnsupportedEvent.
                mediaRecorder.stop()
                MediaFileNotifier.notifyFile(this, outputFile)
                // The row stores the current time in milliseconds and the absolute path, which is
                // null when outputFile is null.
                qatMediaBox.put(
                    QatMedia(
                        type = 2,
                        date = Calendar.getInstance().timeInMillis,
                        path = outputFile?.absolutePath
                    )
                )
                Toast.makeText(this, baseContext.getString(R.string.video_saved), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: e.toString())
                FirebaseCrashlytics.getInstance().recordException(e)
                prefHelper.setVideoRecordingSupported(false)
                EventBus.getDefault().post(VideoUnsupportedEvent())
            }
        } finally {
            // Because this runs in finally, the menu is shown again, the timer is cancelled and
            // the display and projection are released even when stop() fails.
            state = 0
            EventBus.getDefault().post(MainShowMenuEvent(true))
            countDownTimer?.cancel()
            elapsedSeconds = 0
            releaseResources()
        }
    }

    private fun releaseProjection() {
        // The callback is unregistered before stop(), so the stop started here is not reported
        // back to ProjectionStopCallback. When mediaProjection is null, the ?. call skips both
        // lines.
        mediaProjection?.unregisterCallback(mediaProjectionCallback)
        mediaProjection?.stop()
        mediaProjection = null
        Log.d(TAG, "MediaProjection Stopped")

        // Every overlay is also removed whenever the projection is released.
        removeOverlays()
    }

    /** Stops recording and tears down display resources. */
    fun stopRecordingSafely() {
        if (state == STATE_RECORDING || state == STATE_PAUSED) {
            // A running or paused recording is saved as the stop icon saves it: stored, scanned,
            // released.
            stopRecording()
        } else {
            // Idle branch: nothing was recorded, so only the overlays, display and projection are
            // cleared.
            removeOverlays()
            releaseResources()
        }
    }

    /** Releases the virtual display and the projection. */
    fun releaseResources() {
        virtualDisplay?.release()
        releaseProjection()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent that fails IntentUtils.isValid is ignored, and the service stays sticky.
        if (!IntentUtils.isValid(intent)) return Service.START_STICKY

        // From Android O, a service started in the foreground must call startForeground with a
        // notification on a channel. This one uses IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(this.channelId, TAG, NotificationManager.IMPORTANCE_NONE)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, channelId)
            val notification: Notification = builder.build()
            startForeground(notificationId, notification)
        }

        // The "data" extra carries the result of the screen-capture permission request that
        // getMediaProjection needs.
        dataIntent = intent?.getParcelableExtra<Intent>("data")
        mediaProjectionCallback = ProjectionStopCallback(this)
        // An existing projection is reused. Without a data intent, stopRecordingSafely runs the
        // idle teardown and mediaProjection stays null, so the later ?. calls skip registering the
        // callback and creating the display.
        if (mediaProjection == null) {
            if (dataIntent != null) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, dataIntent!!)
            } else {
                Log.e(TAG, "dataIntent is null")
                stopRecordingSafely()
            }
        }
        mediaProjection?.registerCallback(mediaProjectionCallback, null)

        // Only the camera icon is shown at once. The other controls start at alpha 0 and hidden,
        // and are added later by the companion helpers.
        mainIcon = ImageView(this).also { it.setImageResource(R.drawable.ic_camera) }

        recordIcon = ImageView(this).also {
            it.setImageResource(R.drawable.ic_radio_button)
            it.alpha = 0.toFloat()
            it.hide()
        }

        closeIcon = ImageView(this).also {
            it.setImageResource(R.drawable.ic_close)
            it.alpha = 0.0f
            it.hide()
        }

        stopIcon = ImageView(this).also {
            it.setImageResource(R.drawable.ic_stop)
            it.alpha = 0.toFloat()
            it.hide()
        }

        pauseIcon = ImageView(this).also {
            it.setImageResource(R.drawable.ic_pause)
            it.alpha = 0.toFloat()
            it.hide()
        }

        // The timer is a red-tinted label at alpha 0.3 and is added to the window only in
        // startRecording.
        timerView = TextView(this).also {
            it.setBackgroundResource(R.drawable.bg_dismiss)
            it.background.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP)
            it.setTextColor(Color.WHITE)
            it.gravity = Gravity.CENTER
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            val padding = it.resources.getDimension(R.dimen.record_overlay_padding).toInt()
            it.setPadding(padding, padding, padding, padding)
            it.alpha = 0.3f
            it.hide()
        }

        // Three separate param objects, so the close and record points can move without moving the
        // main icon.
        closeParams = createOverlayParams()
        recordParams = createOverlayParams()
        mainParams = createOverlayParams()

        // Puts the main icon at the right edge: with gravity START, x = screen width − overlay
        // size, e.g. 1080 − 150 = 930. y = 0 means vertically centred.
        mainParams.x = metrics.widthPixels - resources.getDimension(R.dimen.record_overlay).toInt()
        mainParams.y = 0

        // The bottom margin is the overlay size plus 10 px, e.g. 150 → 160.
        val closeMarginBottom = resources.getDimension(R.dimen.record_overlay).toInt() + 10
        touchHelper = TouchHelper(mainParams, closeMarginBottom, resources.displayMetrics)

        val closeCoordinate = touchHelper.recordPoint()
        recordParams.x = closeCoordinate.x
        recordParams.y = closeCoordinate.y

        val closeCoordinate1 = touchHelper.closePoint()
        closeParams.x = closeCoordinate1.x
        closeParams.y = closeCoordinate1.y

        mainIcon?.let {
            it.attachDragOrClick(
                GestureDetector(this, GestureListener()),
                mainParams,
                windowManager,
                mainIcon!!,
                null,
                RecordServiceTask(this, 0)
            )
        }

        // Each listener gets the service and an index: 0 for closeIcon, 1 for recordIcon, 2 for
        // pauseIcon and 3 for stopIcon.
        closeIcon?.setOnClickListener(RecordClickListener(this, 0))
        recordIcon?.setOnClickListener(RecordClickListener(this, 1))

        timerView?.let {
            it.attachDragOrClick(
                GestureDetector(this, GestureListener()),
                mainParams,
                windowManager,
                timerView!!,
                null,
                RecordServiceTask(this, 1)
            )
        }

        pauseIcon?.setOnClickListener(RecordClickListener(this, 2))
        stopIcon?.setOnClickListener(RecordClickListener(this, 3))

        // Only the main icon is added here; the others are attached on demand by the companion.
        windowManager.addView(mainIcon, mainParams)
        EventBus.getDefault().post(MainEnableMenuEvent(true))

        val screenRecordDestination = prefHelper.getScreenRecordDestination()
        val path = File(screenRecordDestination)
        // mkdir creates only the last directory in the path. On success the name is "Video_" plus
        // a formatted timestamp plus ".mp4".
        outputFile = if (!path.exists() && !path.mkdir()) {
            Log.e(TAG, "failed to create file storage directory.")
            FirebaseCrashlytics.getInstance().recordException(Throwable("failed to create file storage directory."))
            null
        } else {
            File(
                prefHelper.getScreenRecordDestination(),
                "Video_" + DateFormats.formatDetailTimestamp() + ".mp4"
            )
        }

        var prepared = false
        if (outputFile != null) {
            try {
                // reset() returns a recorder reused by a later start command to its initial state,
                // so the setters below can run again.
                mediaRecorder.reset()
                // MediaRecorder requires sources before setProfile, then the output file, then
                // prepare(); changing that order makes the calls throw.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)

                // Encoder settings come from the QUALITY_HIGH profile, but the frame size is
                // replaced by the screen size rounded down to even, e.g. 1081 → 1080 and 2340
                // stays 2340.
                val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
                var width = metrics.widthPixels
                if (width % 2 != 0) {
                    width -= 1
                }
                profile.videoFrameWidth = width
                var height = metrics.heightPixels
                if (height % 2 != 0) {
                    height -= 1
                }
                profile.videoFrameHeight = height
                mediaRecorder.setProfile(profile)
                mediaRecorder.setOutputFile(outputFile?.absolutePath)
                mediaRecorder.prepare()
                prepared = true
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                prefHelper.setVideoRecordingSupported(false)
                EventBus.getDefault().post(VideoUnsupportedEvent())
            }
        }

        // Announces the output path before any data is written; stopRecording announces it again
        // after stop().
        MediaFileNotifier.notifyFile(this, outputFile)

        // This must follow prepare(), because the recorder only exposes its input surface once
        // prepared; an unprepared recorder gets no display. The display mirrors the screen at full
        // metrics size, which can be one pixel larger than the even frame size set above.
        if (prepared) virtualDisplay = mediaProjection?.createVirtualDisplay(
            "RecordService",
            metrics.widthPixels,
            metrics.heightPixels,
            1,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mediaRecorder.surface, null, null
        )

        return Service.START_STICKY
    }

    /**
     * Removes only views that are attached, so the second call in stopRecordingSafely's idle
     * branch finds nothing left to remove.
     */
    private fun removeOverlays() {
        if (mainIcon != null && mainIcon!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(mainIcon)
        }
        if (recordIcon != null && recordIcon!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(recordIcon)
        }
        if (closeIcon != null && closeIcon!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(closeIcon)
        }
        if (timerView != null && timerView!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(timerView)
        }
        if (pauseIcon != null && pauseIcon!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(pauseIcon)
        }
        if (stopIcon != null && stopIcon!!.isAttachedToWindow) {
            windowManager.removeViewImmediate(stopIcon)
        }
    }

    private fun createOverlayParams(): WindowManager.LayoutParams {
        // TYPE_APPLICATION_OVERLAY is required from Android O; older versions use
        // TYPE_SYSTEM_ERROR.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        val size = resources.getDimension(R.dimen.record_overlay).toInt()
        // Each overlay is a square the size of record_overlay. FLAG_NOT_FOCUSABLE lets key input
        // pass to the app underneath.
        return WindowManager.LayoutParams(
            size,
            size,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay?.getMetrics(displayMetrics)
            // With START and CENTER_VERTICAL, x is measured from the left edge and y is an offset
            // from the vertical centre.
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
        }
    }

    /**
     * The service cannot be bound; it is driven only by start commands and EventBus events.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        (application as AbhApp).appComponent.inject(this)
        EventBus.getDefault().register(this)
        metrics = DisplayMetrics()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Metrics are read once here; onStartCommand sizes the overlays and the recording from
        // these values.
        windowManager.defaultDisplay.getMetrics(metrics)
        mediaRecorder = MediaRecorder()
        projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    /**
     * RecordStopEvent and StopAllEvent both route to stopRecordingSafely, which saves a running
     * recording or just tears down an idle one.
     */
    @Subscribe
    fun stop(event: RecordStopEvent) {
        stopRecordingSafely()
    }

    @Subscribe
    fun stop(event: StopAllEvent) {
        stopRecordingSafely()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // releaseResources() releases the display and the projection and removes every attached
        // overlay.
        countDownTimer?.cancel()
        releaseResources()
        // The recorder is released last, after the virtual display that draws into its surface has
        // been released.
        mediaRecorder.release()
    }
}
