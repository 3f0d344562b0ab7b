/*
 * Looks up an album's id by exact title, returning null when none matches, and inserts albums,
 * returning the new row id.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.quatavex.sgmusiclibrary.data.db.entity.AlbumEntity

@Dao
interface AlbumDao {
    @Query("SELECT id FROM albums WHERE title = :title LIMIT 1")
    suspend fun findId(title: String): Long?

    @Insert
    suspend fun insert(album: AlbumEntity): Long
}
