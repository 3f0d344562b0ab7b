package com.quatavex.sgmusiclibrary.data.db.entity

/** Where a track's file comes from. */
enum class TrackSource {
    LOCAL,
}
