package com.brabetia.abh.di

import android.content.Context
import app.tips.TipsDetailFragment
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/** The app's one component: it injects the activities, fragments and services. */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(fragment: TipsDetailFragment)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
