/*
 * Packs search text and sort order into one Pair, the input shape the track-selecting closure
 * takes.
 */
package com.quatavex.sgmusiclibrary.ui

internal class LibraryViewModelTracksClosure :
    suspend (String, TrackSortOrder) -> Pair<String, TrackSortOrder> {

    override suspend fun invoke(s: String, order: TrackSortOrder): Pair<String, TrackSortOrder> = s to order
}
