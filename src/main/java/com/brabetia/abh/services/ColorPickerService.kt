/*
 * Runs a screen color picker as an overlay service, started with a screen-capture grant in the
 * intent's "data" extra. onStartCommand builds a MediaProjection that mirrors the screen into an
 * ImageReader, then adds two overlay windows: a draggable node marking the sampled point and a
 * magnifier that circles it. Each captured frame is cropped to previewArea around the node, shown
 * in the magnifier, and its center pixel is written as hex and rgba text that the buttons copy to
 * the clipboard. The touch handlers and moveMagnifier keep previewArea, nodeParams and
 * magnifierParams in step. EventBus stop events end the service, and onDestroy releases the
 * capture and removes the windows.
 */
package com.brabetia.abh.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import app.prefs.IntentFactory
import com.brabetia.abh.R
import com.brabetia.abh.model.events.ColorPickerStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.ui.custom_views.CurvedTextView
import com.brabetia.abh.ui.custom_views.MagnifierView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.ruler.NodeView
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class ColorPickerService : Service() {

    companion object {
        /**
         * Multiplied by display density to give dpScale, which divides the node's drag distance.
         */
        private val size = 25.0f
        private const val channelId = "color_picker"
        private val logTag = "ColorPickerService"

        @JvmStatic
        fun copyTopText(service: ColorPickerService, view: View) = service.copyTopText(view)

        @JvmStatic
        fun copyBottomText(service: ColorPickerService, view: View) = service.copyBottomText(view)

        @JvmStatic
        fun onNodeTouch(service: ColorPickerService, view: View, event: MotionEvent) = service.onNodeTouch(view, event)

        @JvmStatic
        fun onMagnifierTouch(service: ColorPickerService, view: View, event: MotionEvent) =
            service.onMagnifierTouch(view, event)
    }

    /**
     * Identity hash of this service instance, used as the foreground notification id.
     */
    private val notificationId = hashCode()

    private var previewWidth = 0
    private var previewHeight = 0
    private lateinit var previewArea: Rect

    private var magnifierOrbitRadius = 0.0f
    /**
     * 3π/2 gives cos 0 and sin -1, so moveMagnifier first places the magnifier straight above the
     * node.
     */
    private var angle = 3 * (Math.PI / 2.0f).toFloat()

    private var touchDownPoint: PointF? = null
    private var nodeStartPosition: PointF? = null

    private var dpScale = 0.0f
    private var orientation = 0

    private val lock = Any()

    /**
     * Never reassigned, so getMediaProjection always receives -1, the value of Activity.RESULT_OK.
     */
    private var resultCode = -1
    private var projectionData: Intent? = null

    lateinit var clipboardManager: ClipboardManager

    /**
     * Registered with a Handler created on the main thread in setupProjection, so frames are
     * handled on the main thread and may update views directly.
     */
    private val imageListener = ImageReader.OnImageAvailableListener {
        updateColorFromImage(it)
    }
    private val nodeTouchListener = View.OnTouchListener { view, event -> onNodeTouch(view, event) }
    private val magnifierTouchListener = View.OnTouchListener { view, event -> onMagnifierTouch(view, event) }

    private lateinit var windowManager: WindowManager

    private var nodeParams: LayoutParams? = null
    private lateinit var magnifierParams: LayoutParams

    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null

    private lateinit var root: ConstraintLayout

    private lateinit var magnifierView: MagnifierView

    private lateinit var magnifierNodeView: NodeView

    private lateinit var topText: CurvedTextView
    private lateinit var topButton: View

    private lateinit var bottomText: CurvedTextView
    private lateinit var bottomButton: View

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        EventBus.getDefault().register(this)
    }

    @SuppressLint("RtlHardcoded")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // All setup happens only for this intent action; any other start intent leaves views and
        // capture untouched, which is why onDestroy checks isInitialized.
        if (IntentFactory.isActionOne(intent)) {
            // Below Android O no channel is created and the service is not moved to the
            // foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_NONE
                val channel = NotificationChannel(channelId, logTag, importance)
                channel.setLightColor(Color.BLUE)
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
                val notification = NotificationCompat.Builder(this, channelId).build()
                startForeground(notificationId, notification)
            }

            projectionData = intent?.getParcelableExtra("data")

            // windowManager must be assigned before setupProjection, which reads the default
            // display's real size from it.
            windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

            clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // Frame callbacks are queued on the main looper and cannot run until this method
            // returns, so previewArea and the views below are ready before updateColorFromImage
            // first uses them.
            setupProjection()

            orientation = resources.configuration.orientation

            val nodeViewDimension = resources.getDimensionPixelSize(R.dimen.node_view_size)
            val magnifierWidth = resources.getDimensionPixelSize(R.dimen.magnifier_width)
            val magnifierHeight = resources.getDimensionPixelSize(R.dimen.magnifier_height)

            val displayMetrics = resources.displayMetrics

            val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager
                .LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT

            nodeParams = LayoutParams(nodeViewDimension, nodeViewDimension, windowType,
                LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply {
                gravity = Gravity.START or Gravity.TOP
            }

            magnifierParams = LayoutParams(magnifierWidth, magnifierHeight, windowType,
                LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply {
                gravity = Gravity.START or Gravity.TOP
            }

            val x = displayMetrics.widthPixels / 2
            val y = displayMetrics.heightPixels / 2

            nodeParams?.x = x - nodeViewDimension / 2
            nodeParams?.y = y - nodeViewDimension / 2

            magnifierParams.x = x - magnifierWidth / 2
            // The magnifier starts horizontally centered on the screen, with its bottom edge
            // touching the node's top edge.
            magnifierParams.y = nodeParams!!.y - magnifierHeight

            root = View.inflate(this, R.layout.magnifier_root, null) as ConstraintLayout
            magnifierView = root.findViewById(R.id.magnifier)

            topText = root.findViewById(R.id.tv_hex_color)
            topButton = root.findViewById(R.id.top_button)

            bottomText = root.findViewById(R.id.tv_rgba_color)
            bottomButton = root.findViewById(R.id.bottom_button)

            topButton.setOnClickListener { copyTopText(it) }
            bottomButton.setOnClickListener { copyBottomText(it) }
            magnifierView.setOnTouchListener(magnifierTouchListener)

            magnifierNodeView = NodeView(this)
            magnifierNodeView.setOnTouchListener(nodeTouchListener)

            // addView on a view that already has a window would throw, so each view is added only
            // when not attached.
            if (!root.isAttachedToWindow) {
                windowManager.addView(root, magnifierParams)
            }

            if (!magnifierNodeView.isAttachedToWindow) {
                windowManager.addView(magnifierNodeView, nodeParams)
            }

            // An odd size keeps one pixel exactly in the middle: for center x = 540, left = 534
            // and right = 547, a width of 13 whose index 6 is x.
            previewWidth = 13
            previewHeight = 13

            previewArea = Rect(x - previewWidth / 2, y - previewHeight / 2,
                x + previewWidth / 2 + 1, y + previewHeight / 2 + 1)

            // Distance from node center to magnifier center, e.g. node 48 and magnifier 120×160
            // give (96 + 120) / 2 = 108.
            magnifierOrbitRadius = (nodeViewDimension * 2 + Math.min(magnifierWidth, magnifierHeight)) / 2.0f

            touchDownPoint = PointF()
            nodeStartPosition = PointF()

            dpScale = size * displayMetrics.density

            // Posted only after both overlay windows are added.
            EventBus.getDefault().post(MainEnableMenuEvent(true))
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The virtual display is released before the projection it renders from is stopped.
        EventBus.getDefault().unregister(this)

        virtualDisplay?.release()
        mediaProjection?.stop()
        mediaProjection = null
        virtualDisplay = null
        imageReader?.close()

        // Both views exist only if the action branch of onStartCommand ran.
        if (::root.isInitialized) removeViewIfAttached(root)
        if (::magnifierNodeView.isInitialized) removeViewIfAttached(magnifierNodeView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // A rotation swaps the real screen width and height, so capture is rebuilt at the new
        // size; the overlay positions are left unchanged.
        if (orientation != newConfig.orientation) {
            virtualDisplay?.release()
            mediaProjection?.stop()
            imageReader?.close()

            setupProjection()

            orientation = newConfig.orientation
        }
    }

    /*
     * Touch listeners
     */

    fun onNodeTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {

            // Records where the drag began, both the finger and the node window, so each move is
            // measured from this start rather than accumulated.
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint?.x = event.rawX
                touchDownPoint?.y = event.rawY
                nodeStartPosition?.x = nodeParams!!.x.toFloat()
                nodeStartPosition?.y = nodeParams!!.y.toFloat()
            }

            MotionEvent.ACTION_MOVE -> {
                // The finger's travel is divided by dpScale; at density 2, dpScale is 50, so a 100
                // px drag shifts the node by 2 px.
                val newX = (event.rawX - touchDownPoint!!.x) / dpScale
                val newY = (event.rawY - touchDownPoint!!.y) / dpScale
                moveMagnifier(
                    (nodeStartPosition!!.x + magnifierNodeView.width / 2 + newX).toInt(),
                    (nodeStartPosition!!.y + magnifierNodeView.height / 2 + newY).toInt(), angle)
            }
        }

        return true
    }

    fun onMagnifierTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.rawX
                val eventY = event.rawY

                // Vector from the finger to the magnifier's center, using the window's top-left
                // position plus half its size.
                val x = (magnifierParams.x + magnifierView.width / 2 - eventX).toDouble()
                val y = (magnifierParams.y + magnifierView.height / 2 - eventY).toDouble()

                // atan2 of that vector becomes the new orbit angle for later node drags as well.
                angle = atan2(y, x).toFloat()

                // The sampled point and node jump to the finger, and the magnifier is placed on
                // the orbit in the same direction it lay from the finger.
                moveMagnifier(eventX.toInt(), eventY.toInt(), angle)
            }
        }
        return true
    }

    /*
     * Click listeners
     */

    fun copyTopText(view: View) {
        // Empty text means no frame has been sampled yet, so a toast is shown instead of copying.
        if (!TextUtils.isEmpty(topText.text.toString())) {
            copyToClipboard(topText.text.toString())
        } else {
            Toast.makeText(this, R.string.empty_color_clipboard, Toast.LENGTH_SHORT).show()
        }
    }

    fun copyBottomText(view: View) {
        if (!TextUtils.isEmpty(bottomText.text.toString())) {
            copyToClipboard(bottomText.text.toString())
        } else {
            Toast.makeText(this, R.string.empty_color_clipboard, Toast.LENGTH_SHORT).show()
        }
    }

    private fun copyToClipboard(text: String) {
        // The package name is used as the clip's label; only the text is copied.
        val clip = ClipData.newPlainText(packageName, text)
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    /*
     * Events
     */

    @Suppress("unused")
    @Subscribe
    fun stop(event: StopAllEvent) {
        // stopSelf triggers onDestroy, which unregisters from EventBus and tears down capture and
        // windows.
        stopSelf()
    }

    @Suppress("unused")
    @Subscribe
    fun stop(event: ColorPickerStopEvent) {
        stopSelf()
    }

    /*
     * Other
     */

    private fun updateColorFromImage(reader: ImageReader) {
        // Holds lock while one frame is read, cropped and turned into text.
        synchronized(lock) {
            // acquireNextImage returns null when no new frame is queued; in that case nothing
            // changes.
            val img = reader.acquireNextImage()
            if (img != null) {
                val bitmap = cropRegion(img, previewArea)
                magnifierView.updateBitmap(bitmap)

                val centerX = bitmap.width / 2
                val centerY = bitmap.height / 2

                val color = bitmap.getPixel(centerX, centerY)

                // Masking drops the alpha byte, e.g. 0xFF3366CC becomes "#3366CC".
                @Suppress("MagicNumber")
                val stringHexColor = String.format("#%06X", 0xFFFFFF and color)

                @ColorInt
                val intColor = Color.parseColor(stringHexColor)

                // Color.parseColor on a six-digit hex gives alpha 255, so the alpha part is always
                // "255".
                val alpha = intColor.alpha.toString()
                val red = intColor.red.toString()
                val green = intColor.green.toString()
                val blue = intColor.blue.toString()

                val maxLength = 21 // rgba(255,255,255,255) - 21
                // Alpha is listed last. "rgba(51,102,204,255)" is 20 chars, so one leading space
                // pads it to 21 and keeps the curved text width steady.
                var rgbaColor = "rgba($red,$green,$blue,$alpha)"

                // Shorter strings get leading spaces, e.g. "rgba(0,0,0,255)" is 15 characters and
                // receives 6.
                val dif = maxLength - rgbaColor.length

                if (dif > 0) {
                    rgbaColor = "${" ".repeat(dif)}$rgbaColor"
                }

                topText.text = stringHexColor
                bottomText.text = rgbaColor

                // Closing the image frees one of the reader's two buffers; without it new frames
                // stop arriving.
                img.close()
            }
        }
    }

    private fun setupProjection() {
        val displayMetrics = resources.displayMetrics
        val point = Point()
        // The real size includes system bars, so capture covers the whole physical screen and raw
        // touch coordinates map onto it.
        windowManager.defaultDisplay.getRealSize(point)

        // Two buffers let the display write one frame while the listener holds another.
        imageReader = ImageReader.newInstance(point.x, point.y, PixelFormat.RGBA_8888, 2)
        imageReader?.setOnImageAvailableListener(imageListener, Handler())

        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // Throws if the start intent carried no "data" extra, since projectionData is forced
        // non-null.
        mediaProjection = manager.getMediaProjection(resultCode, projectionData!!)
        // From target SDK 34 a projection needs a registered callback before capture starts.
        mediaProjection?.registerCallback(object : MediaProjection.Callback() {}, null)
        // The virtual display mirrors the screen at full resolution into the reader's surface,
        // which invokes imageListener for each new frame.
        virtualDisplay = mediaProjection?.createVirtualDisplay("ColorPickerService", point.x, point.y,
            displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader?.surface, null, null)
    }

    private fun moveMagnifier(x: Int, y: Int, angle: Float) {
        // Recenters the 13×13 sampling square on the new point with the same arithmetic as in
        // onStartCommand.
        previewArea.left = x - previewWidth / 2
        previewArea.top = y - previewHeight / 2
        previewArea.right = x + previewWidth / 2 + 1
        previewArea.bottom = y + previewHeight / 2 + 1

        // Centers the node window on the point using its measured size.
        nodeParams?.x = x - magnifierNodeView.width / 2
        nodeParams?.y = y - magnifierNodeView.height / 2

        Log.d(logTag, "nodeParams?.x = ${nodeParams?.x}, nodeParams?.y = ${nodeParams?.y}")

        windowManager.updateViewLayout(magnifierNodeView, nodeParams)

        // Places the magnifier's center on a circle of radius magnifierOrbitRadius around the
        // point; with angle 3π/2 it lands 108 px above for the radius example.
        magnifierParams.x = (x + magnifierOrbitRadius * cos(angle)).toInt() - magnifierView.width / 2
        magnifierParams.y = (y + magnifierOrbitRadius * sin(angle)).toInt() - magnifierView.height / 2

        windowManager.updateViewLayout(root, magnifierParams)
    }

    /**
     * Copies region out of an RGBA_8888 frame into a new bitmap, leaving pixels that fall off the
     * frame as 0, which is transparent black.
     */
    fun cropRegion(image: Image, region: Rect): Bitmap {
        // These are the highest valid pixel indexes, so the range checks below are inclusive.
        val width = image.width - 1
        val height = image.height - 1

        val regionWidth = region.width()
        val regionHeight = region.height()

        val regionBitmap = Bitmap.createBitmap(regionWidth, regionHeight, Bitmap.Config.ARGB_8888)

        val planes = image.planes
        val buffer = planes[0].buffer
        val rowStride = planes[0].rowStride
        val pixelStride = planes[0].pixelStride

        for (i in 0 until regionHeight) {
            for (j in 0 until regionWidth) {
                val currentX = region.left + j
                val currentY = region.top + i
                var pixel = 0

                if (currentX in 0..width && currentY in 0..height) {

                    // Bytes are found by pixelStride per column and rowStride per row, so any
                    // padding at the end of each row is skipped.
                    val offset = currentX * pixelStride + currentY * rowStride
                    buffer.position(offset)

                    // Reads the R, G and B bytes in order and forces alpha to 255, ignoring the
                    // frame's own alpha byte.
                    pixel = Color.argb(255, 0xFF and buffer.get().toInt(),
                        0xFF and buffer.get().toInt(), 0xFF and buffer.get().toInt())
                }

                // Bitmap rows and columns start at 0 regardless of where region sits on the
                // screen.
                regionBitmap.setPixel(j, i, pixel)
            }
        }

        return regionBitmap
    }

    private fun removeViewIfAttached(view: View) {
        // WindowManager.removeView throws for a view not added to it, so detached views are
        // skipped.
        if (view.isAttachedToWindow) {
            windowManager.removeView(view)
        }
    }
}
