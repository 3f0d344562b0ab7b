/*
 * Inserts or updates paired devices by primary key, and emits all devices sorted by name ignoring
 * case on every change.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface PairedDeviceDao {
    @Upsert
    suspend fun upsert(device: PairedDeviceEntity)

    @Query("SELECT * FROM paired_devices ORDER BY name COLLATE NOCASE ASC")
    fun observeAll(): Flow<List<PairedDeviceEntity>>
}
