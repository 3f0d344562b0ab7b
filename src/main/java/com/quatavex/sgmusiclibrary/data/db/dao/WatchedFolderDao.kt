/*
 * Saves, deletes and lists watched folders: observeAll emits the list sorted by display name
 * ignoring case on every change, while getAll reads it once, unsorted.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface WatchedFolderDao {
    @Upsert
    suspend fun upsert(folder: WatchedFolderEntity)

    @Delete
    suspend fun delete(folder: WatchedFolderEntity)

    @Query("SELECT * FROM watched_folders ORDER BY displayName COLLATE NOCASE ASC")
    fun observeAll(): Flow<List<WatchedFolderEntity>>

    @Query("SELECT * FROM watched_folders")
    suspend fun getAll(): List<WatchedFolderEntity>
}
