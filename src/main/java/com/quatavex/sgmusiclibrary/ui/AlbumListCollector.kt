/*
 * Maps each batch of tracks to its distinct album names, sorted ignoring case, and emits that list
 * downstream once per batch.
 */
package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import kotlinx.coroutines.flow.FlowCollector

class AlbumListCollector(
    private val downstream: FlowCollector<List<String>>
) : FlowCollector<List<RemoteTrack>> {
    override suspend fun emit(
        value: List<RemoteTrack>
    ) {
        // Tracks whose album is null are skipped.
        val names = value.mapNotNull { track ->
            track.album
        }
        val sorted = names
            .distinct()
            .sortedWith(AlbumNameComparator())
        downstream.emit(sorted)
    }
}
