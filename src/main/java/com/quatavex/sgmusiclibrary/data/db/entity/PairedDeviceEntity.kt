package com.quatavex.sgmusiclibrary.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A peer device whose library can be browsed; [address] is its host:port. */
@Entity(tableName = "paired_devices")
data class PairedDeviceEntity(
    @PrimaryKey val uuid: String,
    val name: String,
    val address: String,
)
