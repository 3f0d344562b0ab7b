package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.runtime.MutableState
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames

internal class LibraryLongPressAction(
    private val track: TrackWithNames,
    private val filtered: List<TrackWithNames>,
    private val longPressedTrack: MutableState<Pair<TrackWithNames, List<TrackWithNames>>?>
) : Function0<Unit> {
    override fun invoke() {
        longPressedTrack.value = (track to filtered)
    }
}
