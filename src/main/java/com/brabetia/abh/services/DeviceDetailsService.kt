/*
 * Runs the device-details overlay from start to stop. onCreate injects the settings, joins the
 * EventBus and goes foreground on Android O and later. The first action-one start inflates the
 * text overlay and opens the dialog screen. Bus events then refresh the text, tell the dialogs to
 * advance through broadcasts kept inside the app, or stop the service. onDestroy leaves the bus
 * and takes the overlay down. The overlay state lives in windowManager and detailsView, which are
 * set together.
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.prefs.AppSettings
import app.prefs.IntentFactory
import app.prefs.getDeviceProperty
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.DeviceDetailsStopEvent
import com.brabetia.abh.model.events.StopAllEvent
import com.brabetia.abh.model.events.main.MainDetailsClickEvent
import com.brabetia.abh.model.events.main.MainSettingsClickEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject

/**
 * Foreground service that shows the chosen device details over the screen and opens their
 * dialogs (TransparentActivity action 16): first the settings, then the info with its share. A
 * tap on the details opens the dialogs again.
 */
class DeviceDetailsService : Service() {

    @Inject
    lateinit var prefHelper: AppSettings

    private var windowManager: WindowManager? = null
    private var detailsView: TextView? = null

    private val channelName = "device_details_service"
    /**
     * Uses the instance's hash code, so each service instance posts under its own notification id.
     */
    private val notificationId = hashCode()

    override fun onCreate() {
        super.onCreate()
        (application as AbhApp).appComponent.inject(this)
        EventBus.getDefault().register(this)
        // Below Android O no channel or foreground notification is made, and the service runs as
        // an ordinary started one.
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
        // detailsView doubles as the already-shown marker: a repeat start or any other action adds
        // no second overlay and reopens nothing.
        if (IntentFactory.isActionOne(intent) && detailsView == null) {
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            detailsView = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.device_details_layout, null) as TextView
            showDetails()
            // The overlay is sized to its text. TYPE_APPLICATION_OVERLAY is the overlay type
            // allowed from Android O, and TYPE_SYSTEM_ERROR is used before it. FLAG_NOT_FOCUSABLE
            // leaves key input to the app underneath.
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LayoutParams.TYPE_APPLICATION_OVERLAY
                else LayoutParams.TYPE_SYSTEM_ERROR,
                LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.TOP or Gravity.START
            windowManager!!.addView(detailsView, params)
            detailsView!!.setOnClickListener { openDialogs() }
            // On the first start the dialogs open straight away, not only on a tap.
            openDialogs()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /** One "name: value" line for each chosen detail. */
    private fun showDetails() {
        // The lines are sorted so they keep a fixed order whatever the set's order; an empty set
        // leaves the view empty.
        detailsView?.text = prefHelper.getDeviceDetailsSet().sorted()
            .joinToString("\n") { "$it: ${getDeviceProperty(it, this)}" }
    }

    private fun openDialogs() {
        startActivity(IntentFactory.transparentActivityIntentOrDefault(this, 16, 0, 4))
    }

    private fun sendToDialogs(action: String) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(Intent(action).setPackage(packageName))
    }

    /** The settings dialog was saved or cancelled: show the choice, and switch to the info. */
    @Subscribe
    fun onSettingsDone(event: MainSettingsClickEvent) {
        showDetails()
        sendToDialogs("qat.action.device_detail_info_fragment")
    }

    /** The info dialog is done (or its share came back): the dialog screen closes. */
    @Subscribe
    fun onInfoDone(event: MainDetailsClickEvent) {
        sendToDialogs("qat.action.finish_device_detail_activity")
    }

    @Subscribe
    fun stop(event: DeviceDetailsStopEvent) {
        // stopSelf leads to onDestroy, which does the cleanup.
        stopSelf()
    }

    @Subscribe
    fun stop(event: StopAllEvent) {
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (detailsView != null) {
            // Only a started service has an overlay to remove, and windowManager was set at the
            // same time as detailsView.
            windowManager?.removeView(detailsView)
        }
    }
}
