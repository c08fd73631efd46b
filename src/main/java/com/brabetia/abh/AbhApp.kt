/*
 * Holds process-wide state. onCreate opens ObjectBox and then builds the Dagger component from
 * this context. The other members are plain in-memory flags and the capture consent, which
 * activities set and services read.
 */
package com.brabetia.abh

import android.app.Application
import android.content.Intent
import com.brabetia.abh.di.AppComponent
import com.brabetia.abh.di.DaggerAppComponent
import com.brabetia.abh.model.db.ObjectBox

/**
 * The application: opens the ObjectBox store, builds the one app component, and holds the
 * storage and audio grants and the screen-capture consent for the services.
 */
class AbhApp : Application() {

    lateinit var appComponent: AppComponent

    /**
     * All grants start false and live only in memory, so a new process has none until they are set
     * again.
     */
    private var readStorageGranted = false
    private var writeStorageGranted = false
    private var recordAudioGranted = false
    private var captureData: Intent? = null

    override fun onCreate() {
        super.onCreate()
        // ObjectBox is initialised first because AppModule's boxStore provider reads
        // ObjectBox.INSTANCE.boxStore.
        ObjectBox.INSTANCE.init(this)
        appComponent = DaggerAppComponent.factory().create(this)
    }

    fun setReadStorageGranted(granted: Boolean) {
        readStorageGranted = granted
    }

    fun setWriteStorageGranted(granted: Boolean) {
        writeStorageGranted = granted
    }

    fun setRecordAudioGranted(granted: Boolean) {
        recordAudioGranted = granted
    }

    fun hasReadStoragePermission() = readStorageGranted

    fun hasWriteStoragePermission() = writeStorageGranted

    fun hasAudioPermission() = recordAudioGranted

    /** The Intent that MediaProjectionManager's consent screen returned. */
    fun setMediaProjectionData(data: Intent?) {
        captureData = data
    }

    fun hasCaptureData() = captureData != null

    fun getCaptureData(): Intent? = captureData
}
