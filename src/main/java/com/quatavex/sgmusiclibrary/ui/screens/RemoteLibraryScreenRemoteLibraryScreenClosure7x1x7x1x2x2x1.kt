/*
 * Click handler that toggles the favourite flag of one track through the view model, passing only
 * the track's id.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import com.quatavex.sgmusiclibrary.remote.RemoteTrack
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel

internal class RemoteLibraryScreenRemoteLibraryScreenClosure7x1x7x1x2x2x1(
    private val viewModel: RemoteLibraryViewModel,
    private val track: RemoteTrack
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleFavourite(track.id)
    }
}
