package com.quatavex.sgmusiclibrary.ui.screens

import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.ui.LibraryViewModel

internal class LibraryToggleFavouriteAction(
    private val viewModel: LibraryViewModel,
    private val track: TrackWithNames
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleFavourite(track)
    }
}
