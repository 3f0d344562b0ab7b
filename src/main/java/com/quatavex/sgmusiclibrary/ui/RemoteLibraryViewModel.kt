package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.data.db.entity.CachedRemoteTrackEntity
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

// ── Mappers ───────────────────────────────────────────────────────────────────

internal fun CachedRemoteTrackEntity.toRemoteTrack() = RemoteTrack(
    id           = id,
    title        = title,
    artist       = artist,
    album        = album,
    track_number = trackNumber,
    duration     = duration,
    genre        = genre,
    year         = year,
)

internal fun RemoteTrack.toCacheEntity(peerUuid: String) = CachedRemoteTrackEntity(
    peerUuid     = peerUuid,
    id           = id,
    title        = title,
    artist       = artist,
    album        = album,
    trackNumber  = track_number,
    duration     = duration,
    genre        = genre,
    year         = year,
)

internal fun List<RemoteTrack>.filterLocally(q: String) = filter { track ->
    track.title.contains(q, ignoreCase = true) ||
        (track.artist != null && track.artist.contains(q, ignoreCase = true)) ||
        (track.album  != null && track.album.contains(q,  ignoreCase = true))
}
