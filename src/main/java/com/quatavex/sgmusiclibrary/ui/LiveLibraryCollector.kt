/*
 * Stores each emitted track list in the shared atomic reference, then publishes the same list as
 * the model's allTracks value, so both end up holding the latest batch.
 */
package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

internal class LiveLibraryCollector(
    private val tracksRef: AtomicReference<List<RemoteTrack>?>,
    private val model: RemoteLibraryViewModel
) : FlowCollector<List<RemoteTrack>> {
    override suspend fun emit(
        value: List<RemoteTrack>
    ) {
        tracksRef.set(value)
        model.allTracks.value = value
    }
}
