/*
 * An ObjectBox entity for a stored media item, where an id of 0 means it is not yet persisted.
 */
package com.brabetia.abh.model.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class QatMedia(
    @Id var id: Long = 0L,
    var type: Int = 1,
    var date: Long = 0L,
    var path: String? = null
)
