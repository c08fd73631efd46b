package com.brabetia.abh.di

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.prefs.AppSettings
import app.viewmodel.CreatorViewModelFactory
import com.brabetia.abh.model.db.ObjectBox
import com.brabetia.abh.model.entities.QatMedia
import dagger.Module
import dagger.Provides
import dagger.multibindings.Multibinds
import io.objectbox.Box
import io.objectbox.BoxStore
import javax.inject.Singleton

@Module
abstract class AppModule {

    /** The view-model creators, each bound into this map by its model class. */
    @Multibinds
    abstract fun viewModels(): Map<Class<*>, ViewModel>

    companion object {
        @Provides
        @Singleton
        fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        @Provides
        @Singleton
        fun appSettings(context: Context, preferences: SharedPreferences) = AppSettings(context, preferences)

        @Provides
        fun boxStore(): BoxStore = ObjectBox.INSTANCE.boxStore

        @Provides
        fun qatMediaBox(boxStore: BoxStore): Box<QatMedia> = boxStore.boxFor(QatMedia::class.java)

        @Provides
        fun viewModelFactory(creators: @JvmSuppressWildcards Map<Class<*>, inject.ViewModelCreator>) =
            CreatorViewModelFactory(creators)
    }
}
