package com.quatavex.sgmusiclibrary.ui.screens

import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames

internal class LibraryPlayTrackAction(
    private val onPlayTrack: (TrackWithNames, List<TrackWithNames>) -> Unit,
    private val track: TrackWithNames,
    private val filtered: List<TrackWithNames>
) : Function0<Unit> {
    override fun invoke() {
        onPlayTrack(track, filtered)
    }
}
