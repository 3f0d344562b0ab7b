/*
 * Long-press handler that writes the pressed track and the list it was shown in into shared state,
 * replacing any earlier pair.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.runtime.MutableState
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

internal class LongPressAction(
    private val track: RemoteTrack,
    private val displayed: List<RemoteTrack>,
    private val longPressedTrack: MutableState<Pair<RemoteTrack, List<RemoteTrack>>?>
) : Function0<Unit> {
    override fun invoke() {
        longPressedTrack.value = (track to displayed)
    }
}
