/*
 * Declares the root of the Dagger graph built from AppModule. Each inject method fills the @Inject
 * fields of one activity, fragment, dialog or service, and that object calls it on itself, as the
 * services do in onCreate.
 */
package com.brabetia.abh.di

import android.content.Context
import app.ui.home.ToolSettingsFragment
import com.brabetia.abh.ui.main.MainActivity
import app.tips.TipsDetailFragment
import app.tips.TipsListFragment
import com.brabetia.abh.services.LongShotService
import com.brabetia.abh.services.RecordService
import com.brabetia.abh.services.ScreenShotService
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
    fun inject(fragment: TipsListFragment)

    fun inject(fragment: TipsDetailFragment)

    fun inject(activity: MainActivity)

    fun inject(fragment: ToolSettingsFragment)

    fun inject(dialog: PhonePickerDialog)

    fun inject(dialog: DefaultPickerDialog)

    fun inject(fragment: GalleryFragment)

    fun inject(service: ScreenShotService)

    fun inject(service: LongShotService)

    fun inject(service: RecordService)

    fun inject(service: com.brabetia.abh.services.MainService)

    fun inject(service: com.brabetia.abh.services.RulerGuidesService)

    fun inject(service: com.brabetia.abh.services.GridLayoutService)

    fun inject(service: com.brabetia.abh.services.MockupsService)

    fun inject(service: com.brabetia.abh.services.DeviceDetailsService)

    fun inject(activity: com.brabetia.abh.ui.TransparentActivity)

    fun inject(fragment: main.settings.DeviceDetailSettingFragment)

    fun inject(fragment: main.settings.DeviceDetailInfoFragment)

    /**
     * The factory binds the Context given to create, and AbhApp passes itself, so every provider
     * that asks for a Context gets the application.
     */
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
