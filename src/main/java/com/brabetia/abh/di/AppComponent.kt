package com.brabetia.abh.di

import android.content.Context
import com.brabetia.abh.services.LongShotService
import com.brabetia.abh.services.RecordService
import com.brabetia.abh.services.ScreenShotService
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/** The app's one component: it injects the activities, fragments and services. */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun inject(service: ScreenShotService)

    fun inject(service: LongShotService)

    fun inject(service: RecordService)

    fun inject(service: com.brabetia.abh.services.MainService)

    fun inject(service: com.brabetia.abh.services.RulerGuidesService)

    fun inject(service: com.brabetia.abh.services.GridLayoutService)

    fun inject(service: com.brabetia.abh.services.MockupsService)

    fun inject(service: com.brabetia.abh.services.DeviceDetailsService)

    fun inject(activity: com.brabetia.abh.ui.TransparentActivity)

    fun inject(fragment: main.settings.SettingsFragment)

    fun inject(fragment: main.settings.MainMenuFragment)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
