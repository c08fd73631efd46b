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

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
