/*
 * Captures one screenshot through MediaProjection and saves it as an image file, running as a
 * foreground service on Android O and later. A start intent that passes isActionOne stores the
 * projection permission intent in data and posts a ScreenShotRunnable after 100 ms.
 * startProjection reads the real display size, which setUpVirtualDisplay needs, then mirrors the
 * screen into a one-image ImageReader. The first frame reaches onImageAvailable, which crops it,
 * optionally stacks a device summary under it, writes the file, records a QatMedia entry, stops
 * the projection and re-enables the menu through EventBus. ScreenShotStopEvent or StopAllEvent
 * stops the service.
 */
package com.brabetia.abh.services

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.QatMedia
import com.brabetia.abh.model.events.ScreenShotStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent

import app.callbacks.ProjectionStopCallback
import app.callbacks.RotationOrientationListener
import app.callbacks.ScreenShotRunnable

import app.graphics.GraphicsUtils
import app.prefs.AppSettings
import app.prefs.DateFormats
import app.prefs.isActionOne

import media.MediaFileNotifier

import io.objectbox.Box

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import javax.inject.Inject

class ScreenShotService : Service(), ImageReader.OnImageAvailableListener {
    @Inject
    lateinit var prefHelper: AppSettings

    private val tag = "ScreenShotService"
    private val channelId = "screenshot"
    /**
     * Derived from this instance's hash, so each service instance posts its foreground
     * notification under its own id.
     */
    private val notificationId = this.hashCode()

    lateinit var mediaProjectionManager: MediaProjectionManager
    lateinit var mediaProjection: MediaProjection
    lateinit var imageReader: ImageReader
    lateinit var defaultDisplay: Display
    /**
     * Stays null until setUpVirtualDisplay runs, so onDestroy releases it only if a capture was
     * set up.
     */
    var virtualDisplay: VirtualDisplay? = null
        private set

    /**
     * Never reassigned, so getMediaProjection always receives RESULT_OK together with whatever
     * permission intent was stored in data.
     */
    private var resultCode = Activity.RESULT_OK

    lateinit var data: Intent

    private var screenWidth = 0
    private var screenHeight = 0
    private var screenDensity = 0
    private val displayFlags = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY or
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC

    var rotation = 0

    lateinit var orientationChangeCallback: RotationOrientationListener
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service.
     * Projection, virtual display and image callbacks are all delivered on it.
     */
    private var handler = Handler()

    @Inject
    lateinit var qatMediaBox: Box<QatMedia>

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent.isActionOne()) {
            // The channel and startForeground run only on O and later. Older versions run the
            // capture without a foreground notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    NotificationChannel(channelId, "Mockups Service",
                        NotificationManager.IMPORTANCE_NONE
                    )
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PRIVATE
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                val notification = notificationBuilder.build()

                startForeground(notificationId, notification)
            }

            // A missing "data" extra falls back to an empty Intent, so data is always initialized
            // before startProjection passes it to getMediaProjection.
            data = intent?.getParcelableExtra("data") ?: Intent()
            handler.postDelayed(ScreenShotRunnable(this, 0), 100)
        } else if (intent != null && intent.getIntExtra("action", -1) == 2) {
            Handler(Looper.getMainLooper()).post(ScreenShotRunnable(this, 1))
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        (application as AbhApp)
            .appComponent
            .inject(this)

        // Registration is needed for the two @Subscribe stop handlers to receive events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        virtualDisplay?.release()
        // imageReader is lateinit and is only assigned in setUpVirtualDisplay. Without this check,
        // destroying the service before a capture would throw
        // UninitializedPropertyAccessException.
        if (::imageReader.isInitialized) imageReader.close()
    }

    @Subscribe
    fun stop(@Suppress("UNUSED_PARAMETER") screenShotStopEvent: ScreenShotStopEvent) {
        stopSelf()
    }

    @Subscribe
    fun stop(@Suppress("UNUSED_PARAMETER") stopAllEvent: StopAllEvent) {
        stopSelf()
    }

    /**
     * The order matters: the metrics and mediaProjection must be set before setUpVirtualDisplay
     * reads them.
     */
    fun startProjection() {
        mediaProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        defaultDisplay = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // getRealMetrics gives the full physical display size, including system bar areas, so the
        // capture covers the whole screen.
        defaultDisplay.getRealMetrics(metrics)
        screenDensity = metrics.densityDpi
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        // From target SDK 34 a projection needs its callback registered before capture starts.
        mediaProjection.registerCallback(ProjectionStopCallback(this), handler)
        setUpVirtualDisplay()
        orientationChangeCallback = RotationOrientationListener(this, this)
        if (orientationChangeCallback.canDetectOrientation()) {
            orientationChangeCallback.enable()
        }
    }

    /**
     * Builds a new reader and virtual display on the existing mediaProjection, so startProjection
     * must already have run.
     */
    fun prepareDisplay() {
        setUpVirtualDisplay()
    }

    private fun setUpVirtualDisplay() {
        // maxImages is 1, so only one frame can be held at a time. The first frame that is
        // delivered is the one that gets saved.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1)
        virtualDisplay = mediaProjection.createVirtualDisplay(
            "screen",
            screenWidth,
            screenHeight,
            screenDensity,
            displayFlags,
            imageReader.surface,
            null,
            handler
        )
        imageReader.setOnImageAvailableListener(this, handler)
    }

    @SuppressLint("RestrictedApi")
    override fun onImageAvailable(reader: ImageReader?) {
        Log.d(tag, "onImageAvailable")
        var image: Image? = null
        var fos: FileOutputStream? = null
        var bitmap: Bitmap? = null
        var mediaFile: File? = null

        try {
            image = reader?.acquireNextImage()

            if (image != null) {
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // For example, with width 1080, pixelStride 4 and rowStride 4352, the padding is
                // 4352 − 4320 = 32 bytes. The bitmap is then 1080 + 8 = 1088 pixels wide, so
                // copyPixelsFromBuffer can read each padded row in one pass.
                val rowPadding = rowStride - pixelStride * screenWidth

                // create bitmap
                bitmap = Bitmap.createBitmap(
                    screenWidth + rowPadding / pixelStride,
                    screenHeight,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
                // Cropping to the image's cropRect removes the extra padding columns added above.
                val cropRect = image.cropRect
                bitmap = Bitmap.createBitmap(
                    bitmap!!, cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height()
                )

                // When the setting is on, the summary bitmap is stacked with the screenshot and
                // the result replaces the bitmap that gets written.
                if (prefHelper.isAddDeviceDetails()) {
                    val summaryBitmap = GraphicsUtils.createSummaryBitmap(this, prefHelper)
                    bitmap = GraphicsUtils
                        .stackBitmaps(listOf(bitmap, summaryBitmap))
                }

                //write bitmap to a file
                val screenShotFolder =
                    File(prefHelper.getScreenShotDestination())
                var isFolderCreated = true
                // mkdir creates only the last directory level. If a parent directory is missing,
                // isFolderCreated becomes false and the else branch runs.
                if (!screenShotFolder.exists()) {
                    isFolderCreated = screenShotFolder.mkdir()
                }

                if (isFolderCreated) {
                    val format = prefHelper.getScreenShotFormat()
                    // The timestamp in the name keeps captures apart, and the format setting
                    // supplies both the extension and the compress format.
                    mediaFile =
                        File(
                            prefHelper.getScreenShotDestination(),
                            "QAT_screenshot_${DateFormats.formatDetailTimestamp()}.$format"
                        )
                    fos = FileOutputStream(mediaFile)
                    if (bitmap != null) {
                        // Quality 100 is the maximum. It is ignored for lossless formats such as
                        // PNG.
                        bitmap.compress(GraphicsUtils.compressFormatOf(format), 100, fos)
                        // An id of 0L tells ObjectBox to assign a new id, so each save adds a new
                        // row pointing at the file's absolute path.
                        qatMediaBox.put(QatMedia(0L, 1, Calendar.getInstance().timeInMillis, mediaFile.absolutePath))
                        val message = baseContext.getString(R.string.screenshot_saved)
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Only this branch reports to Crashlytics, and it shows no toast. An exception
                    // instead takes the catch path, which shows the error toast.
                    val error = Throwable("failed to create file storage directory.")
                    Log.e(tag, error.message.orEmpty())
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = baseContext.getString(R.string.screenshot_error)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }

            }
            Log.d(tag, "${image?.width}, ${image?.height}")
            Log.d(tag, "$bitmap")
            // The bitmap is recycled only after compress has finished reading it in the try block.
            bitmap?.recycle()
            image?.close()
            reader?.close()
            mediaProjection.stop()

            EventBus.getDefault().post(MainEnableMenuEvent(true))
            EventBus.getDefault().post(MainShowMenuEvent(true))
            // mediaFile is still null here if folder creation failed or an exception was thrown
            // before the file was named.
            MediaFileNotifier.notifyFile(this, mediaFile)
        }
    }

    companion object {
        const val ACTION_NONE = 0

        /**
         * Static entry points that just forward to startProjection and prepareDisplay on the given
         * service instance.
         */
        @JvmStatic
        fun captureScreen(service: ScreenShotService) = service.startProjection()

        @JvmStatic
        fun restartCapture(service: ScreenShotService) = service.prepareDisplay()
    }
}
