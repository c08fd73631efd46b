/*
 * A ListItem for a screen recording, with a mutable duration that defaults to zero.
 */
package com.brabetia.abh.model.entities

data class ScreenRecord(override val path: String, override val date: Long, var duration: Long = 0) :
    ListItem(path, date)
