/*
 * Supplies the graph's bindings: the shared preferences and the AppSettings built on them, the
 * ObjectBox store and its QatMedia box, the Repository, and view models collected into a map keyed
 * by class.
 */
package com.brabetia.abh.di

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.prefs.AppSettings
import app.tips.viewmodel.TipsViewModel
import app.viewmodel.CreatorViewModelFactory
import com.brabetia.abh.model.Repository
import com.brabetia.abh.model.Repository_Factory
import com.brabetia.abh.model.db.ObjectBox
import com.brabetia.abh.model.entities.QatMedia
import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import dagger.multibindings.Multibinds
import gallery.GalleryViewModel
import gallery.GalleryViewModelProvider
import io.objectbox.Box
import io.objectbox.BoxStore
import javax.inject.Provider
import javax.inject.Singleton

@Module
abstract class AppModule {

    /** The view-model creators, each bound into this map by its model class. */
    @Multibinds
    abstract fun viewModels(): Map<Class<*>, ViewModel>

    companion object {
        // Opens the private preferences file named after the package plus _preferences, once per
        // component.
        @Provides
        @Singleton
        fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        @Provides
        @Singleton
        fun appSettings(context: Context, preferences: SharedPreferences) = AppSettings(context, preferences)

        // Unscoped, but it returns the single store from ObjectBox.INSTANCE, which AbhApp
        // initialises before it builds the component.
        @Provides
        fun boxStore(): BoxStore = ObjectBox.INSTANCE.boxStore

        @Provides
        fun qatMediaBox(boxStore: BoxStore): Box<QatMedia> = boxStore.boxFor(QatMedia::class.java)

        // Receives a Provider of the box rather than the box itself, and files the result under
        // GalleryViewModel's class.
        @Provides
        @IntoMap
        @ClassKey(GalleryViewModel::class)
        fun galleryViewModel(qatMediaBox: Provider<Box<QatMedia>>): ViewModel = GalleryViewModelProvider(qatMediaBox).get()

        // The lambda serves as the Provider of Context that the generated factory takes.
        @Provides
        fun repository(context: Context): Repository = Repository_Factory.create { context }.get()

        @Provides
        @IntoMap
        @ClassKey(TipsViewModel::class)
        fun tipsViewModel(repository: Repository): ViewModel = TipsViewModel(repository)

        // @JvmSuppressWildcards keeps the map's Java type free of wildcards so that Dagger can
        // match it to a bound map.
        @Provides
        fun viewModelFactory(creators: @JvmSuppressWildcards Map<Class<*>, inject.ViewModelCreator>) =
            CreatorViewModelFactory(creators)
    }
}
