/*
 * Pairs a track list with a query string unchanged, as a suspend function value that joins the two
 * inputs into one Pair.
 */
package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.RemoteTrack

internal class RemoteLibraryViewModelFilteredTracksClosure :
    suspend (List<RemoteTrack>, String) -> Pair<List<RemoteTrack>, String> {
    override suspend operator fun invoke(
        tracks: List<RemoteTrack>,
        query: String
    ): Pair<List<RemoteTrack>, String> = Pair(tracks, query)
}
