/*
 * Defines the fill screen's Dagger graph: FillComponent injects FillFragment, and FillModule
 * builds a chain in which the storage manager feeds StorageMonitor, handed out as StorageStats,
 * which feeds FillInteractor; the interactor and two helpers make FillPresenter. No provider is
 * scoped, so each injection builds fresh instances of the whole chain.
 */
package com.brabetia.abh.ui.main.fill_memory.feature.main

import android.content.Context
import android.preference.PreferenceManager
import app.helper.ContentHelper
import app.helper.FormatHelper
import app.interactor.FillInteractor
import app.ixnovel.view.FillFragment
import app.ixnovel.view.FillPresenter
import app.oblerex.StorageMonitor
import assets.AssetStore
import dagger.Component
import dagger.Module
import dagger.Provides
import notification.NotificationController
import stats.StorageStats
import storage.DefaultStorageManager

/** Injects the fill screen. */
@Component(modules = [FillModule::class])
interface FillComponent {
    fun inject(fragment: FillFragment)
}

/** The fill screen's presenter and the storage engine under it. */
@Module
class FillModule(private val context: Context) {
    @Provides
    fun storageManager(): DefaultStorageManager =
        @Suppress("DEPRECATION") DefaultStorageManager(context, PreferenceManager.getDefaultSharedPreferences(context))

    @Provides
    fun storageStats(storageManager: DefaultStorageManager): StorageStats =
        StorageMonitor(storageManager, AssetStore(context, storageManager), NotificationController(context))

    @Provides
    fun fillInteractor(storageStats: StorageStats) = FillInteractor(storageStats)

    @Provides
    fun formatHelper() = FormatHelper()

    @Provides
    fun contentHelper() = ContentHelper(context)

    @Provides
    fun presenter(fillInteractor: FillInteractor, formatHelper: FormatHelper, contentHelper: ContentHelper) =
        FillPresenter(fillInteractor, formatHelper, contentHelper)
}
