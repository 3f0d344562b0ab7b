/*
 * Room loads each track with its artist and album by matching artistId and albumId to their
 * tables' id, and the getters flatten the result to plain fields; artist and album are null when
 * no row matches.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Embedded
import androidx.room.Relation

import com.quatavex.sgmusiclibrary.data.db.entity.AlbumEntity
import com.quatavex.sgmusiclibrary.data.db.entity.ArtistEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackEntity

/** A track row with the names of its artist and album. */
data class TrackWithNames(
    @Embedded val track: TrackEntity,
    @Relation(parentColumn = "artistId", entityColumn = "id")
    val artistEntity: ArtistEntity?,
    @Relation(parentColumn = "albumId", entityColumn = "id")
    val albumEntity: AlbumEntity?,
) {
    val id: Long get() = track.id
    val title: String get() = track.title
    val artist: String? get() = artistEntity?.name
    val album: String? get() = albumEntity?.title
}
