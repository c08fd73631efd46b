/*
 * A date-only ListItem that passes an empty string where the other items pass a path.
 */
package com.brabetia.abh.model.entities

data class Header(override val date: Long) : ListItem("", date)
