package com.quatavex.sgmusiclibrary.data.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// ---------------------------------------------------------------------------
// Core content tables
// ---------------------------------------------------------------------------

@Entity(
    tableName = "tracks",
    indices = [Index("artistId"), Index("albumId"), Index("contentUriOrPath"), Index("dateAdded"), Index("lastPlayed")],
)
/**
 * contentUriOrPath is indexed but not unique, so the LIMIT 1 lookups return an arbitrary row when
 * duplicates exist. Index names must match those created in MIGRATION_2_3.
 */
data class TrackEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Content URI or file path of the track. */
    val contentUriOrPath: String,
    val filename: String,
    val artistId: Long?,
    val albumId: Long?,
    val title: String,
    val trackNumber: Int?,
    val discNumber: Int?,
    val year: String?,
    val genre: String?,
    val filetype: String,           // extension  e.g. "flac", "mp3"
    val durationMs: Long,
    val filesize: Long,             // bytes
    val modifiedTime: Long,         // epoch millis

    // Analytics
    val isFavourite: Boolean = false,
    val playCount: Int = 0,
    val skipCount: Int = 0,
    val lastPlayed: Long? = null,   // epoch millis, null = never
    val dateAdded: Long = 0,        // epoch millis

    // Remote / P2P
    val source: TrackSource,
    val downloadedFromPeerUuid: String? = null,
    val downloadedFromTrackId: Long? = null,
)
