/*
 * Picks which track query to observe from a (search text, sort order) pair and relays every value
 * of that query's flow into the given collector. A search wins over any sort order, and any order
 * other than the two recent ones falls back to all tracks.
 */
package com.quatavex.sgmusiclibrary.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class LibraryViewModelFlatMapLatestClosure(
    private val viewModel: LibraryViewModel
) : suspend (FlowCollector<Any?>, Pair<String, TrackSortOrder>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Any?>,
        query: Pair<String, TrackSortOrder>
    ) {
        // Whitespace-only text counts as blank, so ("  ", RECENTLY_PLAYED) observes recently
        // played tracks.
        val (s, order) = query
        // A non-blank search query takes precedence over the selected sort order
        val flow = when {
            s.isNotBlank() -> viewModel.db.trackDao().search(s)
            order == TrackSortOrder.RECENTLY_ADDED -> viewModel.db.trackDao().observeRecentlyAdded()
            order == TrackSortOrder.RECENTLY_PLAYED -> viewModel.db.trackDao().observeRecentlyPlayed()
            else -> viewModel.db.trackDao().observeAll()
        }
        // emitAll suspends for as long as the chosen flow keeps emitting.
        collector.emitAll(flow)
    }
}
