/*
 * Draws a ruler as overlay windows: two edge guides, a centered vertical line, a bottom panel with
 * an opacity seek bar, and extra lines that are created and dragged by touching an edge guide. A
 * start intent that passes IntentFactory.isActionOne builds these windows, and onTouch records
 * each new line in linesMap. EventBus subscribers recolor, re-add, show, hide or stop those
 * windows. windowManager and overlayType are set in onStartCommand, and onTouch reads them, so
 * touches only work after such a start. onDestroy removes every window the service added.
 */
package com.brabetia.abh.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import android.widget.SeekBar

import androidx.core.app.NotificationCompat

import app.callbacks.DragTouchListener
import app.callbacks.SeekBarChangeListener
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainEnableMenuEvent
import com.brabetia.abh.model.events.main.MainReAttachViewEvent
import com.brabetia.abh.model.events.main.MainShowMenuEvent
import com.brabetia.abh.model.events.ruler.RulerCancelEvent
import com.brabetia.abh.model.events.ruler.RulerReAttachViewsEvent
import com.brabetia.abh.model.events.ruler.RulerSettingsEvent
import com.brabetia.abh.model.events.ruler.RulerShowMenuEvent
import com.brabetia.abh.model.events.ruler.RulerStopEvent
import com.brabetia.abh.model.events.ruler.RulerUpdateLineEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.overlay.setVisible as visible
import app.prefs.AppSettings
import app.prefs.IntentFactory
import ui.ruler.DraggableGuideView
import ui.ruler.GuideView

import java.lang.ref.WeakReference
import java.util.HashMap
import javax.inject.Inject

/**
 * Acts as the touch listener for both edge guides, so one onTouch serves the vertical guide and
 * the horizontal guide.
 */
class RulerGuidesService : Service(), OnTouchListener {

  private var windowManager: WindowManager? = null

  private var leftParams: LayoutParams? = null
  private var topParams: LayoutParams? = null
  /**
   * onTouch rebuilds this on every touch event, so its x and y start at 0 each call and only the
   * axis the guide moves along is set.
   */
  private lateinit var dragParams: LayoutParams
  /**
   * The JvmName gives Java callers a getter named getSeekBarParams; setupHandle assigns it, and
   * onSettingsClick uses it to add the panel.
   */
  @get:JvmName("getSeekBarParams")
  lateinit var paramsSeekBar: LayoutParams

  private var topGuide: GuideView? = null
  private var leftGuide: GuideView? = null

  /**
   * onTouch passes every touch on an edge guide to this detector first; an event it consumes
   * creates or moves no line.
   */
  var gestureDetector: GestureDetector? = null
    private set
  var centerLine: View? = null
    private set
  private var activeLine: DraggableGuideView? = null
  private var seekBar: SeekBar? = null
  private var seekBarHandle: ImageView? = null
  private var toggleImage: ImageView? = null
  @Inject
  lateinit var prefHelper: AppSettings

  var guideAlpha = .5f
  /**
   * Stays -1 until a start passes isActionOne; the windows of dragged lines use this type.
   */
  private var overlayType = -1
  @get:JvmName("isLinesVisible")
  var linesVisible = true
    private set
  /**
   * Keyed by each line's hashCode, which is the value removeLine receives; the recolor, visibility
   * and teardown loops all walk this map.
   */
  val linesMap: HashMap<Int, DraggableGuideView> = hashMapOf()

  lateinit var bottomLayout: View

  private val channelName = "ruler_guides_service"
  /**
   * The hash of this service instance doubles as the foreground notification id.
   */
  private val notificationId = hashCode()

  /**
   * Requires bottomLayout to be inflated first, because it looks up the handle inside it and
   * recolors the handle's GradientDrawable.
   */
  private fun setupHandle() {
    val display = windowManager
      ?.defaultDisplay
    val matrix = DisplayMetrics()
    display?.getMetrics(matrix)
    // Uses widthPixels in portrait and heightPixels otherwise, so on a 1080x2340 screen both
    // orientations give 1080 and a panel width of 702 px.
    val width = when (resources.configuration.orientation) {
      Configuration.ORIENTATION_PORTRAIT -> matrix.widthPixels
      else -> matrix.heightPixels
    }

    val layerType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LayoutParams.TYPE_APPLICATION_OVERLAY
    else LayoutParams.TYPE_SYSTEM_ERROR

    paramsSeekBar = LayoutParams(
      (width * 0.65).toInt(),
      WindowManager.LayoutParams.WRAP_CONTENT,
      layerType,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSLUCENT
    )
    paramsSeekBar.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    // With BOTTOM gravity this lifts the panel 100 px above the bottom edge.
    paramsSeekBar.y = 100
    gestureDetector = GestureDetector(this, GestureTapListener(this))
    seekBarHandle =
        bottomLayout.findViewById(R.id.seekBarHandle)
    (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getRulerColor())
    seekBarHandle?.setOnTouchListener(DragTouchListener(this))
  }

  override fun onCreate() {
    super.onCreate()
    (application as AbhApp).appComponent.inject(this)
    EventBus.getDefault().register(this)
    // Only on API 26 and up does the service create a silent channel and go foreground; older
    // versions skip the notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationChannel = NotificationChannel(channelName, channelName,
        NotificationManager.IMPORTANCE_NONE)
      notificationChannel.lightColor = Color.BLUE
      notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
      val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      manager.createNotificationChannel(notificationChannel)

      val notificationBuilder = NotificationCompat.Builder(this, channelName)
      val notification = notificationBuilder.setOngoing(true)
        .setContentTitle(packageName)
        .setSmallIcon(R.drawable.ic_cross)
        .setPriority(NotificationCompat.PRIORITY_MIN)
        .setCategory(NotificationCompat.CATEGORY_SERVICE)
        .build()
      startForeground(notificationId, notification)
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Intents that fail this check build nothing and fall through to the default result.
    if (IntentFactory.isActionOne(intent)) {
      overlayType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LayoutParams.TYPE_APPLICATION_OVERLAY
      else LayoutParams.TYPE_SYSTEM_ERROR
      leftParams = LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        overlayType,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
      )
      topParams = LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        overlayType,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
      )
      windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
      // A repeated start replaces the guides and the panel, so the old windows go first.
      leftGuide?.let { windowManager!!.removeView(it) }
      topGuide?.let { windowManager!!.removeView(it) }
      // bottomLayout is lateinit and is only set by an earlier start, so the initialization check
      // prevents an exception on the first start.
      if (::bottomLayout.isInitialized && bottomLayout.isAttachedToWindow) {
        windowManager!!.removeView(bottomLayout)
      }
      gestureDetector = GestureDetector(this, GestureTapListener(this))
      leftParams?.gravity = Gravity.START
      // 1 marks a vertical guide, 2 a horizontal one
      leftGuide = GuideView(this, 1)
      leftGuide!!.setOnTouchListener(this)
      windowManager!!.addView(leftGuide, leftParams)
      topParams?.gravity = Gravity.TOP
      topGuide = GuideView(this, 2)
      topGuide!!.setOnTouchListener(this)
      windowManager!!.addView(topGuide, topParams)
      // Must come before setupHandle, which reads views from this layout.
      bottomLayout = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.ruler_bottom_layout, null)
      setupHandle()

      // On API 26 and up the main overlay is asked to re-attach its view, and on older versions to
      // show its menu.
      val event =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          MainReAttachViewEvent()
        else
          MainShowMenuEvent(true)

      EventBus.getDefault().post(event)
      seekBar = bottomLayout.findViewById(R.id.seekBar)
      // Alpha is stored as a fraction, so 0.5 becomes progress 50.
      seekBar?.progress = (prefHelper.getRulerAlpha() * 100).toInt()
      seekBar?.setOnSeekBarChangeListener(SeekBarChangeListener(this))
      toggleImage = bottomLayout.findViewById(R.id.toggleImage)
      // Shows or hides the edge guides
      toggleImage?.setOnClickListener { onRulerControlClick(this, it) }
      EventBus.getDefault().post(MainEnableMenuEvent(true))

      // A center line that is still attached is kept, so repeated starts do not stack a second
      // one.
      if (centerLine?.isAttachedToWindow != true) {
        centerLine = View(this)
        val params = LayoutParams(
          resources.getDimension(R.dimen.ruler_button_size).toInt(),
          WindowManager.LayoutParams.MATCH_PARENT,
          overlayType,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT)

        centerLine!!.setBackgroundColor(prefHelper.getRulerColor())
        centerLine!!.alpha = prefHelper.getRulerAlpha()

        params.gravity = Gravity.CENTER
        windowManager?.addView(centerLine, params)
      }
    }
    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * The view is cast to GuideView, so this listener must only be attached to the two edge guides,
   * where orientation 1 is vertical and 2 is horizontal.
   */
  override fun onTouch(view: View, event: MotionEvent): Boolean {
    val orientation = (view as GuideView).getOrientation()
    // A vertical line gets a full-height window and a horizontal one a full-width window, both
    // placed from the top-start corner.
    if (orientation == 1) {
      dragParams = LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        overlayType,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
      )
    } else {
      dragParams = LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        overlayType,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
      )
    }
    dragParams.gravity = Gravity.TOP or Gravity.START
    if (gestureDetector != null) {
      if (gestureDetector!!.onTouchEvent(event)) {
        return true
      }
    }

    when (event.action) {
      // Touching an edge guide spawns a new line that then follows the finger
      MotionEvent.ACTION_DOWN -> {
        if (orientation == 1) {
          activeLine = DraggableGuideView(
            this, windowManager!!, WeakReference(this), orientation
          )
          // The 25 px padding on the axis the line moves along widens its touch area without
          // widening the drawn line.
          activeLine!!.setPadding(25, 0, 25, 0)
        } else if (orientation == 2) {
          activeLine = DraggableGuideView(
            this, windowManager!!, WeakReference(this), orientation
          )
          activeLine!!.setPadding(0, 25, 0, 25)
        }
        windowManager?.addView(activeLine, dragParams)
        if (null != activeLine) {
          // Registering by hashCode lets the line remove itself later through removeLine.
          linesMap[activeLine!!.hashCode()] = activeLine!!
        }
        return true
      }
      // The line follows only the finger's coordinate across its own axis.
      MotionEvent.ACTION_MOVE -> {
        if (orientation == 1) {
          dragParams.x = event.rawX.toInt()
        } else if (orientation == 2) {
          // rawY is measured from the top of the screen, so the status bar height is subtracted;
          // rawY 500 with a 63 px bar places the line at y 437.
          val y = event.rawY.toInt()
          var statusBarHeight = 0
          val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
          if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
          }
          dragParams.y = y - statusBarHeight
        }
        windowManager!!.updateViewLayout(activeLine, dragParams)

        // The position is copied into the line's own params so reAttachViews can re-add it where
        // it was last dropped.
        activeLine?.getWindowLayoutParams()?.x = dragParams.x
        activeLine?.getWindowLayoutParams()?.y = dragParams.y

        return true
      }
    }
    // Other actions, such as the finger lifting, are not consumed; the dragged line stays in
    // place.
    return false
  }

  /**
   * Reads color and alpha from preferences again and applies them to every line, the handle and
   * the center line, then moves the seek bar to match the new alpha.
   */
  @Subscribe
  fun updateLines(rulerUpdateLineEvent: RulerUpdateLineEvent) {
    val color = prefHelper.getRulerColor()
    val alpha = prefHelper.getRulerAlpha()
    for ((_, line) in linesMap) {
      line.getLineHolder().setBackgroundColor(color)
      line.getLineHolder().alpha = alpha
    }
    (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getRulerColor())
    centerLine?.setBackgroundColor(prefHelper.getRulerColor())
    centerLine?.alpha = prefHelper.getRulerAlpha()

    seekBar?.progress = (alpha * 100).toInt()
  }

  /**
   * Only forgets the line; removing its window is left to the caller.
   */
  fun removeLine(hashCode: Int) {
    linesMap.remove(hashCode)
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  /**
   * Unregisters from EventBus first so no event touches views that are being removed.
   */
  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
    windowManager?.removeView(leftGuide)
    windowManager?.removeView(topGuide)
    windowManager?.removeView(centerLine)
    if (::bottomLayout.isInitialized && bottomLayout.isAttachedToWindow) {
      windowManager?.removeView(bottomLayout)
    }
    for ((_, line) in linesMap) {
      windowManager?.removeView(line)
    }
  }

  /**
   * Edge guides appear only when the toggle state and showGuide are both true; the panel and the
   * dragged lines follow showGuide alone.
   */
  private fun updateVisibility(showGuide: Boolean) {
    leftGuide?.visible(linesVisible && showGuide)
    topGuide?.visible(linesVisible && showGuide)
    bottomLayout.visible(showGuide)
    for ((_, line) in linesMap) {
      line.visible(showGuide)
    }
  }

  @Subscribe
  fun cancel(event: RulerCancelEvent) {
    updateVisibility(true)
  }

  /**
   * Toggles the panel's window, using the params that setupHandle computed.
   */
  @Subscribe
  fun onSettingsClick(event: RulerSettingsEvent) {
    if (bottomLayout.isAttachedToWindow) {
      windowManager?.removeView(bottomLayout)
    } else {
      windowManager?.addView(bottomLayout, paramsSeekBar)
    }
  }

  /**
   * Each line is removed and added again with its stored params, so it keeps its last position;
   * setupHandle then recomputes the panel width for the current orientation.
   */
  @Subscribe
  fun reAttachViews(event: RulerReAttachViewsEvent) {
    (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getRulerColor())
    for ((_, line) in linesMap) {
      line.getLineHolder().setBackgroundColor(prefHelper.getRulerColor())
      windowManager?.removeView(line)
      windowManager?.addView(line, line.getWindowLayoutParams())
    }
    centerLine?.setBackgroundColor(prefHelper.getRulerColor())
    centerLine?.alpha = prefHelper.getRulerAlpha()
    setupHandle()
    updateVisibility(true)
  }

  /**
   * Applies the same recolor as reAttachViews but leaves every window attached.
   */
  @Subscribe
  fun showMenu(event: RulerShowMenuEvent) {
    (seekBarHandle?.drawable as GradientDrawable).setColor(prefHelper.getRulerColor())
    for ((_, line) in linesMap) {
      line.getLineHolder().setBackgroundColor(prefHelper.getRulerColor())
    }
    centerLine?.setBackgroundColor(prefHelper.getRulerColor())
    centerLine?.alpha = prefHelper.getRulerAlpha()
    updateVisibility(true)
  }

  /**
   * Both stop events end the service, and onDestroy then removes all of its windows.
   */
  @Subscribe
  fun stop(event: StopAllEvent) {
    stopSelf()
  }

  @Subscribe
  fun stop(event: RulerStopEvent) {
    stopSelf()
  }

  /**
   * Static entry points that expose the service's private window manager and visibility logic to
   * other classes.
   */
  companion object {
    @JvmStatic
    fun getWindowManager(service: RulerGuidesService): WindowManager? = service.windowManager

    @JvmStatic
    fun applyVisibility(service: RulerGuidesService, showGuide: Boolean) {
      service.updateVisibility(showGuide)
    }

    /** The settings bar's toggle: shows or hides the edge guides. */
    @JvmStatic
    fun onRulerControlClick(service: RulerGuidesService, view: View) = with(service) {
      // Only the two edge guides follow this flag; the panel, the center line and the dragged
      // lines are not affected, and the icon shows the new state.
      linesVisible = !linesVisible
      toggleImage?.setImageResource(
        if (linesVisible) R.drawable.ic_visible_white else R.drawable.ic_hidden_white
      )
      leftGuide?.visible(linesVisible)
      topGuide?.visible(linesVisible)
    }
  }
}
