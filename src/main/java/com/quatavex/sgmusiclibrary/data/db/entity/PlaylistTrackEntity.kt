/*
 * A playlist slot keyed by playlist and position, so one track can fill several positions.
 */
package com.quatavex.sgmusiclibrary.data.db.entity

import androidx.room.Entity

@Entity(tableName = "playlist_tracks", primaryKeys = ["playlistId", "position"])
data class PlaylistTrackEntity(
    val playlistId: Long,
    val position: Int,
    val trackId: Long,
)
