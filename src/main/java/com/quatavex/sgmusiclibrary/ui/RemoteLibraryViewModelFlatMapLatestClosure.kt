/*
 * Turns a pair of tracks and query into a flow of track lists and emits all of it into the given
 * collector.
 */
package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class RemoteLibraryViewModelFlatMapLatestClosure(
    private val model: RemoteLibraryViewModel
) : suspend (FlowCollector<List<RemoteTrack>>, Pair<List<RemoteTrack>, String>) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<List<RemoteTrack>>,
        pair: Pair<List<RemoteTrack>, String>
    ) {
        val tracks = pair.first
        val q = pair.second
        // A blank query, such as "" or "  ", yields the tracks unfiltered. Any other query goes to
        // FilteredTracksFlow, which emits the local matches first and may then add results from a
        // connected peer.
        val stream: Flow<List<RemoteTrack>> =
            if (q.isBlank()) flowOf(tracks)
            else flow {
                FilteredTracksFlow(
                    tracks = tracks,
                    q = q,
                    model = model
                ).invoke(this)
            }
        collector.emitAll(stream)
    }
}
