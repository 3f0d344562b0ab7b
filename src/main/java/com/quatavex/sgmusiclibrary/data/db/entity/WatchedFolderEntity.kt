package com.quatavex.sgmusiclibrary.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A document tree the library scans for audio files. */
@Entity(tableName = "watched_folders")
data class WatchedFolderEntity(
    @PrimaryKey val uri: String,
    val displayName: String,
)
