/*
 * Click handler that asks the view model to toggle the favourite state of the captured track by
 * its id.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import com.quatavex.sgmusiclibrary.remote.RemoteTrack
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel

internal class ToggleFavouriteAction(
    private val viewModel: RemoteLibraryViewModel,
    private val track: RemoteTrack
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleFavourite(track.id)
    }
}
