package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.quatavex.sgmusiclibrary.data.db.entity.ArtistEntity

@Dao
interface ArtistDao {
    @Query("SELECT id FROM artists WHERE name = :name LIMIT 1")
    suspend fun findId(name: String): Long?

    @Insert
    suspend fun insert(artist: ArtistEntity): Long
}
