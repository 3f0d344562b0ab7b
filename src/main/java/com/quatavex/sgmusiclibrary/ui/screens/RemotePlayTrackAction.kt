/*
 * Play handler that calls back with the track, the peer uuid read at click time (or an empty
 * string if none) and the displayed list.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.runtime.State
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

internal class RemotePlayTrackAction(
    private val onPlayTrack: (RemoteTrack, String, List<RemoteTrack>) -> Unit,
    private val track: RemoteTrack,
    private val displayed: List<RemoteTrack>,
    private val selectedPeerUuid: State<String?>
) : Function0<Unit> {
    override fun invoke() {
        onPlayTrack(track, selectedPeerUuid.value ?: "", displayed)
    }
}
