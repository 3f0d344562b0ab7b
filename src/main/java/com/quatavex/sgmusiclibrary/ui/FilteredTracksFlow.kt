package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.PeerConnectionState
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import kotlinx.coroutines.flow.FlowCollector

// Emits the local matches first, then the results streamed from the selected peer if it is connected.
internal class FilteredTracksFlow(
    private val tracks: List<RemoteTrack>,
    private val q: String,
    private val model: RemoteLibraryViewModel
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<RemoteTrack>>
    ) {
        val local = tracks.filterLocally(q)
        // The local matches are emitted first, even when a remote search follows.
        collector.emit(local)
        val peerId = model.selectedPeerUuid.value ?: return
        val peerState = model.remoteManager.sessionStates.value[peerId]
        // Only a connected peer is queried; any other state stops after the local emission.
        if (peerState != PeerConnectionState.CONNECTED) return
        val session = model.remoteManager.getSession(peerId)
        if (session == null) return
        try {
            // Remote batches follow the local list; a failure partway keeps the batches already
            // emitted.
            val remoteStream = session.queryStream(q)
            remoteStream.collect(FilteredTracksForwarder(collector))
        } catch (e: Exception) {
            // A failed remote search keeps the local results.
        }
    }
}
