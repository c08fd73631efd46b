/*
 * FillActivity implements it and drops every touch while enabled is true.
 */
package com.brabetia.abh.ui.main.fill_memory.feature.main

/** A host that can hold back every touch, while a fill runs. */
interface TouchInterceptor {
    fun setInterceptEnabled(enabled: Boolean)
}
