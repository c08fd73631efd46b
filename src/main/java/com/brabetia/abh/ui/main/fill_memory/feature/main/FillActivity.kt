/*
 * Puts FillFragment in its container and, through TouchInterceptor, lets a caller stop all touch
 * delivery; the lazy component builds the fill screen's Dagger graph on first access.
 */
package com.brabetia.abh.ui.main.fill_memory.feature.main

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import app.ixnovel.view.FillFragment
import com.brabetia.abh.R

/** The fill-storage screen: hosts FillFragment and swallows touches while a fill runs. */
class FillActivity : AppCompatActivity(), TouchInterceptor {

    val component: FillComponent by lazy {
        DaggerFillComponent.builder().fillModule(FillModule(applicationContext)).build()
    }

    private var interceptEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill)
        // Only on a fresh start, since after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fill_container, FillFragment()).commit()
        }
    }

    override fun setInterceptEnabled(enabled: Boolean) {
        interceptEnabled = enabled
    }

    /**
     * When on, true returns without calling super, so no view sees the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = interceptEnabled || super.dispatchTouchEvent(ev)
}
