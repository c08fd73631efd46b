/*
 * A list entry keyed by path and date, with a mutable selection flag that stays outside that key.
 */
package com.brabetia.abh.model.entities

import android.text.TextUtils

/**
 * Because the class and its path and date are open, subclasses can add data while sets and maps
 * still find items by these two values.
 */
open class ListItem(open val path: String, open val date: Long, var isSelected: Boolean = false) {

    /**
     * Only path and date count toward equality; isSelected is left out, so toggling selection
     * keeps equal items equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is ListItem) {
            false
        } else {
            TextUtils.equals(path, other.path) && date == other.date
        }
    }

    /**
     * Folds the 64-bit date into an int by xoring its halves, e.g. date 0x100000005 gives 1 ^ 5 =
     * 4. This agrees with equals because isSelected is left out of both.
     */
    override fun hashCode(): Int {
        return path.hashCode() * 31 + (date xor (date ushr 32)).toInt()
    }
}
