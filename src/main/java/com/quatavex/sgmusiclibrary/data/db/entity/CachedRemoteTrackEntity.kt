package com.quatavex.sgmusiclibrary.data.db.entity

import androidx.room.Entity
import androidx.room.Index

/** The last library list seen from a peer (see MIGRATION_1_2). */
@Entity(
    tableName = "cached_remote_tracks",
    primaryKeys = ["peerUuid", "id"],
    indices = [Index("peerUuid")],
)
data class CachedRemoteTrackEntity(
    val peerUuid: String,
    val id: Long,
    val title: String,
    val artist: String?,
    val album: String?,
    val trackNumber: Int?,
    val duration: Long,
    val genre: String?,
    val year: String?,
)
