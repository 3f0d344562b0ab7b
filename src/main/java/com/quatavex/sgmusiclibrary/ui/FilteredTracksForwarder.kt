/*
 * Relays each track list from the peer's query stream unchanged to the collector of the
 * filtered-tracks flow, with one emit per list.
 */
package com.quatavex.sgmusiclibrary.ui

import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredTracksForwarder(
    private val downstream: FlowCollector<List<RemoteTrack>>
) : FlowCollector<List<RemoteTrack>> {
    override suspend fun emit(
        value: List<RemoteTrack>
    ) {
        downstream.emit(value)
    }
}
