package com.brabetia.abh.di

import android.content.Context
import app.ui.home.ToolSettingsFragment
import com.brabetia.abh.ui.main.MainActivity
import app.tips.TipsDetailFragment
import dagger.BindsInstance
import dagger.Component
import dialogs.DefaultPickerDialog
import dialogs.PhonePickerDialog
import gallery.GalleryFragment
import javax.inject.Singleton

/** The app's one component: it injects the activities, fragments and services. */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(fragment: TipsDetailFragment)

    fun inject(activity: MainActivity)

    fun inject(fragment: ToolSettingsFragment)

    fun inject(dialog: PhonePickerDialog)

    fun inject(dialog: DefaultPickerDialog)

    fun inject(fragment: GalleryFragment)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
