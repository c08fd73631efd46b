/*
 * Builds a long screenshot from a series of screen captures and runs it as a foreground service
 * with three overlay windows: a floating button menu, a preview panel and a full-width control
 * bar. onStartCommand sets up the overlays, and each button hands its clicks to
 * LongShotClickListener with its own flag value. startProjection connects a MediaProjection
 * virtual display to an ImageReader. Each onImageAvailable call crops the frame, shows its bottom
 * strip as a preview and writes it to the temp directory as part_N. saveLongShot stacks the sorted
 * parts into one image, stores it and stops the service. Companion helpers reach the shared state
 * (temp directory, partIndex, lastBitmap, projection objects) through the service instance.
 */
package com.brabetia.abh.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.QatMedia
import com.brabetia.abh.model.events.LongShotStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent

import app.callbacks.FileModifiedComparator
import app.callbacks.FileModifiedOrderComparator
import app.callbacks.LongShotClickListener
import app.callbacks.LongShotRunnable
import app.callbacks.ProjectionStopCallback
import app.callbacks.RotationOrientationListener

import app.graphics.GraphicsUtils
import media.MediaFileNotifier
import app.overlay.hide
import app.overlay.makeInvisible
import app.overlay.setVisible
import app.overlay.show
import app.prefs.AppSettings
import app.prefs.DateFormats
import app.prefs.IntentFactory

import io.objectbox.Box
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import javax.inject.Inject

class LongShotService : Service(), ImageReader.OnImageAvailableListener {
    /**
     * Button bar overlay; startCapture hides it and onImageAvailable shows it again once a frame
     * is handled.
     */
    private var floatingMenu: CardView? = null
    private var deleteButton: ImageView? = null
    private var saveButton: ImageView? = null

    /**
     * Preview overlay; while it is visible, its on-screen bottom edge is where each capture's crop
     * starts.
     */
    private var previewLayout: FrameLayout? = null

    /**
     * Full-width overlay at the bottom; while it is visible, its top edge limits how many rows a
     * capture keeps.
     */
    private var controlBar: ConstraintLayout? = null
    private var controlIconStart: ImageView? = null
    private var controlIconEnd: ImageView? = null
    private var controlDivider: View? = null

    private var previewImage: ImageView?= null

    val thumbnailView: ImageView?
        get() = thumbnailImage
    private var thumbnailImage: ImageView?= null

    val overlayView: ImageView?
        get() = overlayImage
    private var overlayImage: ImageView?= null

    /**
     * Strip shown for the newest part; null means no parts exist, which disables the delete and
     * save buttons in updateButtons.
     */
    private var lastBitmap: Bitmap? = null
    /**
     * Preview strip height, set in onCreate as 150dp in pixels; at density 3.0 this is 450.
     */
    private var panelHeightPx: Int = 0
    /**
     * Number for the next temp file name, starting at 1; deleteLastShot leaves it unchanged, so
     * the part after a deletion takes the next number instead of reusing the deleted one.
     */
    private var partIndex: Int = 0
    /**
     * Width of the last capture's crop rect, reused by deleteLastShot when it re-previews an
     * earlier part.
     */
    private var cropWidth: Int = 0

    @Inject
    lateinit var qatMediaBox: Box<QatMedia>

    @Inject
    lateinit var prefHelper: AppSettings

    /**
     * These three are set in onCreate, which Android runs before onStartCommand reads them.
     */
    private lateinit var windowManager: WindowManager
    private lateinit var metrics: DisplayMetrics
    private lateinit var projectionManager: MediaProjectionManager
    /**
     * Assigned only in startProjection and stopped after every handled frame.
     */
    var mediaProjection: MediaProjection? = null
        private set
    /**
     * Projection consent Intent taken from the "data" extra; startProjection dereferences it with
     * !!, so it must be present.
     */
    private var projectionData: Intent? = null
    var imageReader: ImageReader? = null
        private set

    lateinit var displayPhone: Display

    var virtualDisplay: VirtualDisplay? = null
        private set
    var rotation: Int = 0

    /**
     * Assigned in startProjection; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var orientationChangeCallback: RotationOrientationListener

    /**
     * Real size and density of the default display from getRealMetrics, which size both the
     * ImageReader and the virtual display.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var screenDensity = 0

    private val logTag = "LongShotService"
    private val channelId = "longshot"
    /**
     * Derived from this instance's hash code, and used for the foreground notification.
     */
    private val notificationId = hashCode()

    /**
     * Passed to getMediaProjection as the result code; -1 equals Activity.RESULT_OK.
     */
    private var resultCode = -1
    private val displayFlags =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY

    /**
     * No-arg Handler binds to the looper of the thread that creates the service, the main thread,
     * and receives projection and image callbacks.
     */
    private val handler = Handler()


    /**
     * Builds all overlays only when IntentFactory.isActionOne accepts the intent; any other
     * intent, including a null one, goes straight to the superclass result.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (IntentFactory.isActionOne(intent)) {
            // On O and above, goes into the foreground with a silent channel before any window is
            // added.
            if (SDK_INT >= O) {
                val channel = NotificationChannel(channelId, logTag, NotificationManager.IMPORTANCE_NONE)
                channel.lightColor = Color.BLUE
                channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                service.createNotificationChannel(channel)
                val notification = NotificationCompat.Builder(this, channelId).build()
                startForeground(notificationId, notification)
            }
            projectionData = intent?.getParcelableExtra("data")
            ProjectionStopCallback(this)

            // Real metrics size the capture; the metrics filled in onCreate by getMetrics size
            // only the menu width.
            displayPhone = windowManager.defaultDisplay
            val realMetrics = DisplayMetrics()
            displayPhone.getRealMetrics(realMetrics)
            screenDensity = realMetrics.densityDpi
            screenWidth = realMetrics.widthPixels
            screenHeight = realMetrics.heightPixels

            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            floatingMenu = inflater.inflate(R.layout.longshot_menu, null) as CardView
            val bar: CardView = floatingMenu as CardView
            // Menu takes 65% of the width, e.g. 702 px on a 1080 px screen.
            val width = (metrics.widthPixels * 0.65).toInt()
            val barLayoutParams = WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT,
                if (SDK_INT >= O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                }, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
            barLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // With BOTTOM gravity, y lifts the menu 100 px above the bottom edge.
            barLayoutParams.y = 100
            windowManager.addView(bar, barLayoutParams)


            // Each button gets its own offset from DEFAULT_FLAGS: start 0, delete 1, hide 2, save
            // 3, close 4.
            bar.findViewById<ImageView>(R.id.longshot_close)?.setOnClickListener(LongShotClickListener(this, DEFAULT_FLAGS + 4))

            bar.findViewById<ImageView>(R.id.longshot_start)?.setOnClickListener(LongShotClickListener(this, DEFAULT_FLAGS))

            deleteButton = bar.findViewById<ImageView>(R.id.longshot_delete)?.also {
                it.setOnClickListener(LongShotClickListener(this, DEFAULT_FLAGS + 1))
            }
            // lastBitmap is still null here, so the delete button starts out disabled.
            this.updateButtons()

            saveButton = bar.findViewById<ImageView>(R.id.longshot_save)?.also {
                it.setOnClickListener(LongShotClickListener(this, DEFAULT_FLAGS + 3))
            }

            bar.findViewById<ImageView>(R.id.longshot_hide)?.setOnClickListener(LongShotClickListener(this, DEFAULT_FLAGS + 2))

            // make bar draggable
            bar.setOnTouchListener(LongShotDragListener(barLayoutParams, this, bar))




            previewLayout = inflater.inflate(R.layout.longshot_preview, null) as FrameLayout
            this.thumbnailImage = previewLayout?.findViewById(R.id.longshot_thumbnail)
            this.overlayImage = previewLayout?.findViewById(R.id.longshot_overlay)
            // Hidden until onImageAvailable produces a first part.
            previewLayout?.hide()

            // Black placeholder at full app width and panel height until a real strip replaces it.
            val bitmap = Bitmap.createBitmap(this.resources.displayMetrics.widthPixels,
                this.panelHeightPx, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.BLACK)
            previewImage = previewLayout?.findViewById(R.id.longshot_preview_image)
            previewImage?.setImageBitmap(bitmap)


            val previewLayoutParams = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (SDK_INT >= O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                }, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
            previewLayoutParams.gravity = Gravity.TOP
            // Offsets the preview 80dp from the top, e.g. 240 px at density 3.0.
            previewLayoutParams.y = (80 * this.resources.displayMetrics.density).toInt()
            windowManager.addView(previewLayout, previewLayoutParams)

            previewLayout?.setOnTouchListener(LongShotTouchListener(previewLayoutParams, this, previewLayout as FrameLayout))



            controlBar = inflater.inflate(R.layout.longshot_control_bar, null) as ConstraintLayout
            this.controlIconStart = controlBar?.findViewById(R.id.longshot_control_start)
            this.controlIconEnd = controlBar?.findViewById(R.id.longshot_control_end)
            this.controlDivider = controlBar?.findViewById(R.id.longshot_control_divider)

            val controlLayoutParams = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (SDK_INT >= O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                }, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
            // Pinned to the bottom at full width, so its top edge marks the lower limit of the
            // capture.
            controlLayoutParams.gravity = Gravity.BOTTOM
            windowManager.addView(controlBar, controlLayoutParams)

            // make control bar draggable
            controlBar?.setOnTouchListener(LongShotDragListener(controlLayoutParams, this, controlBar as ConstraintLayout))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Posts a LongShotRunnable to the main looper, then stops the service; onDestroy then
     * unregisters from the bus and removes the overlays.
     */
    @Subscribe
    fun stopLongShotService(longShotStopEvent: LongShotStopEvent) {
        Handler(Looper.getMainLooper()).post(LongShotRunnable(this, DEFAULT_FLAGS))
        stopSelf()
    }

    /**
     * Handles StopAllEvent with the same steps as LongShotStopEvent.
     */
    @Subscribe
    fun stopLongShotService(event: StopAllEvent) {
        Handler(Looper.getMainLooper()).post(LongShotRunnable(this, DEFAULT_FLAGS))
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Injection must come before prefHelper is read below. The temp directory is emptied so parts
     * from an earlier session are not included in the next save.
     */
    override fun onCreate() {
        super.onCreate()
        (application as AbhApp).appComponent.inject(this)
        partIndex = 1
        // 150dp to pixels, e.g. 150 × 2.75 = 412 at density 2.75.
        panelHeightPx = (150 * this.resources.displayMetrics.density).toInt()
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        metrics = DisplayMetrics()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        display.getMetrics(metrics)

        MediaRecorder()
        projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val file = File(prefHelper.tempDirPath)
        if (file.exists()) {
            for (tempFile in file.listFiles()) {
                tempFile.delete()
            }
        }
    }

    /**
     * Releases the virtual display and reader, then removes each overlay that was added, using
     * removeViewImmediate.
     */
    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        virtualDisplay?.release()
        imageReader?.close()
        previewLayout?.let { windowManager.removeViewImmediate(it) }
        floatingMenu?.let { windowManager.removeViewImmediate(it) }
        controlBar?.let { windowManager.removeViewImmediate(it) }
    }

    /**
     * Turns one frame into one part. The finally block always closes the reader and stops the
     * projection, so the next capture needs startProjection again. It also shows the menu and
     * control icons again.
     */
    @SuppressLint("RestrictedApi")
    override fun onImageAvailable(reader: ImageReader?) {
        // Image the screen
        Log.d(logTag, "onImageAvailable")

        var image: Image? = null
        var bitmap: Bitmap? = null
        var fos: FileOutputStream? = null
        try {

            image = reader?.acquireNextImage()
            if (image != null) {
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // Bytes each row carries past the visible pixels; with rowStride 4352, pixelStride
                // 4 and width 1080 this is 32, giving a bitmap 1088 px wide so
                // copyPixelsFromBuffer matches the buffer row layout.
                val rowPadding = rowStride - pixelStride * screenWidth
                bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(buffer)
                val rect = image.cropRect
                this.cropWidth = rect.width()
                val xy = IntArray(2)
                val xy2 = IntArray(2)
                previewLayout?.getLocationOnScreen(xy)
                controlBar?.getLocationOnScreen(xy2)
                // cut off the area covered by the preview panel and the control bar
                val controlBarDefaultHeight = (this.resources.getDimension(R.dimen.longshot_control_bar_height) * 1.5).toInt()
                // Crop starts just below the preview panel (its top on screen plus its height)
                // when it shows, otherwise at the crop rect's top.
                val rectYCrop: Int = if (previewLayout?.visibility == View.VISIBLE) {
                    xy[1] + previewLayout!!.height
                } else {
                    rect.top
                }
                val height = if (controlBar?.visibility == View.VISIBLE) {
                    // This reduces to controlBarTop - controlBarDefaultHeight - rectYCrop. For
                    // example, control bar top 2200, default height 150 and preview bottom 500
                    // give 1550 rows.
                    rect.height() - rectYCrop - (rect.height() - xy2[1] + controlBarDefaultHeight)
                } else {
                    rect.height() - rectYCrop
                }
                // The padding columns are dropped here by cropping to rect.left and rect.width().
                bitmap = Bitmap.createBitmap(bitmap, rect.left, rectYCrop,
                    rect.width(), height)
                // The preview is updated before the part is written, so a failed write still
                // changes lastBitmap.
                this.showPreview(bitmap, rect.width())
                val mediaDir = File(prefHelper.tempDirPath)
                var fileCreated = true
                if (!mediaDir.exists()) {
                    // mkdir creates only the last directory level; if it fails the part is not
                    // written but the preview still changed.
                    if (!mediaDir.mkdir()) {
                        fileCreated = false
                        Log.e(logTag, "failed to create file storage directory.")
                        FirebaseCrashlytics.getInstance().recordException(Throwable("failed to create file storage directory."))
                    }
                }
                if (fileCreated) {
                    val format: String = prefHelper.screenShotFormat
                    // Names parts part_1, part_2 and so on, with the preference format as the
                    // extension; compressFormatOf picks the encoder from the same string.
                    val destination = File(prefHelper.tempDirPath, "part_$partIndex.$format")
                    fos = FileOutputStream(destination)
                    bitmap?.compress(GraphicsUtils.compressFormatOf(format), 100, fos)
                    Log.d(logTag, "file.exists() = ${destination.exists()}")
                    // Advances only after compress returns; an exception before this leaves the
                    // number for the next capture.
                    partIndex++

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            Log.d(logTag, "${image?.width}, ${image?.height}")
            Log.d(logTag, bitmap.toString())
            bitmap?.recycle()
            image?.close()
            reader?.close()
            // Stopping here ends this capture's projection, so each capture is a single frame.
            mediaProjection?.stop()
            Log.d(logTag, "image is ready")
            floatingMenu?.show()
            // Restores the control icons that startCapture hid.
            this.setControlsVisible(true)
        }
    }

    /**
     * Shows the bottom panelHeightPx rows of the part; a 1550-row bitmap with a 450 px panel gives
     * start 1100 and height 450, while a part shorter than the panel is shown whole.
     */
    private fun showPreview(bitmap: Bitmap, width: Int) {
        val pXstart = 0
        var pYstart: Int
        val pHeight: Int
        val bitmapHeight = bitmap.height
        val scaledLogicalHeight = this.panelHeightPx
        if (scaledLogicalHeight >= bitmapHeight) {
            pYstart = 0
            pHeight = bitmapHeight
        } else {
            pYstart = bitmapHeight - scaledLogicalHeight
            pHeight = scaledLogicalHeight
        }
        val previewBitmap = Bitmap.createBitmap(bitmap, pXstart, pYstart, width, pHeight)
        // Setting lastBitmap is what updateButtons uses to enable delete and save.
        lastBitmap = previewBitmap
        previewImage?.setImageBitmap(previewBitmap)
        previewLayout?.show()
        updateButtons()
    }

    /**
     * Hides the control icons during a capture so they are left out of the frame, and shows them
     * again afterwards.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            controlIconStart?.show()
            controlIconEnd?.show()
            controlDivider?.show()
        } else {
            controlIconStart?.makeInvisible()
            controlIconEnd?.makeInvisible()
            controlDivider?.makeInvisible()
        }
    }

    /**
     * Both buttons follow lastBitmap, switching icon and enabled state together.
     */
    private fun updateButtons() {
        deleteButton?.setImageResource(if (lastBitmap == null) R.drawable.ic_longshot_delete_last_disable else R.drawable.ic_longshot_delete_last)
        saveButton?.setImageResource(if (lastBitmap == null) R.drawable.ic_longshot_save_disable else R.drawable.longshot_save_selector)
        deleteButton?.isEnabled = lastBitmap != null
        saveButton?.isEnabled = lastBitmap != null
    }

    /**
     * Static helpers that take the service explicitly, so listener and runnable classes can drive
     * it.
     */
    companion object {
        /**
         * Base value that the per-button flag offsets are added to.
         */
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun toggleMenu(service: LongShotService, view: View) {
            // Flips the control bar's visibility; while it is hidden, onImageAvailable keeps rows
            // down to the bottom of the crop rect.
            service.controlBar?.let { it.setVisible(it.visibility != View.VISIBLE) }
        }

        @JvmStatic
        fun stopProjection(service: LongShotService) {
            if (service.mediaProjection != null) {
                service.mediaProjection?.stop()
            }
        }

        /**
         * Deletes the last part in FileModifiedOrderComparator order. It then previews the new
         * last part at cropWidth, or hides the preview and disables the buttons when no parts
         * remain.
         */
        @JvmStatic
        fun deleteLastShot(service: LongShotService, view: View) {
            val file = File(service.prefHelper.tempDirPath)
            if (!file.exists()) {
                Log.e(service.logTag, "failed to get file storage directory.")
                FirebaseCrashlytics.getInstance().recordException(Throwable("failed to create file storage directory."))
            } else {
                val parts = file.listFiles().toMutableList()
                if (parts.isNotEmpty()) {
                    if (parts.size > 1) {
                        parts.sortWith(FileModifiedOrderComparator())
                    }
                    // The list entry is removed as well, so parts.last() below is the next part
                    // back.
                    parts.last().delete()
                    parts.removeAt(parts.size - 1)
                    if (parts.isEmpty()) {
                        service.lastBitmap = null
                        service.previewLayout?.hide()
                        service.updateButtons()
                    } else {
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        service.showPreview(BitmapFactory.decodeFile(parts.last().absolutePath, options), service.cropWidth)
                    }
                }
            }
        }

        /**
         * Hides the menu and control icons first, then starts capture 100 ms later so the hidden
         * state is drawn before the frame is taken.
         */
        @JvmStatic
        fun startCapture(service: LongShotService, view: View) {
            service.floatingMenu?.hide()
            service.setControlsVisible(false)
            Handler().postDelayed(LongShotRunnable(service, DEFAULT_FLAGS + 1), 100)
        }

        /**
         * Order matters: projection, then stop callback, then the reader whose surface feeds the
         * virtual display, then the image listener.
         */
        @JvmStatic
        fun startProjection(service: LongShotService) {
            val manager: MediaProjectionManager = service.projectionManager
            service.mediaProjection = manager.getMediaProjection(service.resultCode, service.projectionData!!)
            // From target SDK 34 a projection needs its callback registered before capture starts.
            service.mediaProjection?.registerCallback(ProjectionStopCallback(service), service.handler)
            // One-image buffer in RGBA_8888 at full real screen size; onImageAvailable reads its
            // first plane as ARGB_8888 pixels.
            service.imageReader = ImageReader.newInstance(service.screenWidth, service.screenHeight, PixelFormat.RGBA_8888, 1)
            service.virtualDisplay = service.mediaProjection!!.createVirtualDisplay("screen", service.screenWidth, service.screenHeight,
                service.screenDensity, service.displayFlags, service.imageReader?.surface, null, service.handler)
            service.imageReader?.setOnImageAvailableListener(service, service.handler)
            service.orientationChangeCallback = RotationOrientationListener(service, service)
            // The orientation listener is enabled only when the device can report orientation.
            if (service.orientationChangeCallback.canDetectOrientation()) {
                service.orientationChangeCallback.enable()
            }
        }

        /**
         * Decodes every file in the temp directory in FileModifiedComparator order and stacks them
         * into one bitmap, adding a summary bitmap when device details are on. It writes the
         * result as LongShot plus a timestamp and deletes the parts only if the write succeeded.
         * It always posts the menu events and stops the service, even when the directory is
         * missing or saving fails.
         */
        @JvmStatic
        fun saveLongShot(service: LongShotService, view: View) {
            val file = File(service.prefHelper.tempDirPath)
            if (!file.exists()) {
                Log.e(service.logTag, "failed to get file storage directory.")
                FirebaseCrashlytics.getInstance().recordException(Throwable("failed to create file storage directory."))
            } else {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                val parts = file.listFiles()
                for (part in parts) {
                    Log.d(service.logTag, part.absolutePath)
                }
                // Sorting is skipped for a single part, since its order cannot change.
                if (parts.size > 1) {
                    parts.sortWith(FileModifiedComparator())
                }
                val partsBitmap = ArrayList<Bitmap>(parts.size)
                for (part in parts) {
                    partsBitmap.add(BitmapFactory.decodeFile(part.absolutePath, options))
                }
                var bitmap = GraphicsUtils.stackBitmaps(partsBitmap)
                var finalBitmap: Bitmap? = null
                // The summary bitmap is stacked after the long shot as a second item.
                if (service.prefHelper.isAddDeviceDetails && bitmap != null) {
                    val bitmapList = mutableListOf<Bitmap?>()
                    bitmapList.add(bitmap)
                    bitmapList.add(GraphicsUtils.createSummaryBitmap(service, service.prefHelper))
                    bitmap = GraphicsUtils.stackBitmaps(bitmapList)
                }
                finalBitmap = bitmap
                val mediaDir = File(service.prefHelper.screenShotDestination)
                var fileCreated2 = true
                if (!mediaDir.exists()) {
                    if (!mediaDir.mkdir()) {
                        fileCreated2 = false
                        Log.e(service.logTag, "failed to create file storage directory.")
                        FirebaseCrashlytics.getInstance().recordException(Throwable("failed to create file storage directory."))
                        // Reports null to the notifier when the destination directory cannot be
                        // made.
                        MediaFileNotifier.notifyFile(service, null)
                    }
                }
                if (fileCreated2) {
                    val format: String = service.prefHelper.screenShotFormat
                    val destination = File(service.prefHelper.screenShotDestination, "LongShot" + DateFormats.formatDetailTimestamp() + "." + format)
                    var fos: FileOutputStream? = null
                    var saved = false
                    try {
                        fos = FileOutputStream(destination)
                        if (finalBitmap != null) {
                            finalBitmap.compress(GraphicsUtils.compressFormatOf(format), 100, fos)
                            // Records the saved file in the ObjectBox store; id 0 makes put assign
                            // a new id.
                            service.qatMediaBox.put(QatMedia(0, 1, Calendar.getInstance().timeInMillis, destination.absolutePath))
                            val toast: Toast = Toast.makeText(service, service.baseContext.getString(R.string.longshot_saved), Toast.LENGTH_SHORT)
                            toast.show()
                            saved = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            fos?.close()
                        } catch (ioe: IOException) {
                            ioe.printStackTrace()
                        }
                        // Called in finally, so the notifier gets the destination even when
                        // compress did not run or failed.
                        MediaFileNotifier.notifyFile(service, destination)
                    }
                    // Temp parts and their directory are removed once the long shot is saved.
                    if (saved) {
                        for (part in parts) {
                            part.delete()
                        }
                        file.delete()
                    }
                }
            }
            // Re-enables and shows the main menu, then stops the service by the same path as a
            // LongShotStopEvent.
            org.greenrobot.eventbus.EventBus.getDefault().post(MainEnableMenuEvent(true))
            org.greenrobot.eventbus.EventBus.getDefault().post(MainShowMenuEvent(true))
            service.stopLongShotService(LongShotStopEvent())
        }

        /**
         * Gives helper classes access to the private window manager, for example to update overlay
         * layout params.
         */
        @JvmStatic
        fun getWindowManager(service: LongShotService): WindowManager {
            return service.windowManager
        }


    }
}
