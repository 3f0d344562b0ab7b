/*
 * Builds a JSON query from the filter text, search category and optional category pair, then,
 * holding the session's conversation lock, clears old inbox messages, sends the query and streams
 * accumulated results to the collector for up to 120 seconds.
 */
package com.quatavex.sgmusiclibrary.remote

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive

internal class PeerSessionQueryStreamClosure(
    private val categoryFilter: Pair<String, String>?,
    private val filterText: String,
    private val searchCategory: String,
    private val session: PeerSession
) : suspend (FlowCollector<List<RemoteTrack>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<RemoteTrack>>) {
        // Adds the category filter as a two-element array only when a pair is given; otherwise the
        // message gains nothing.
        val filterPart = categoryFilter?.let {
            ",\"category_filter\":[${JsonPrimitive(it.first)},${JsonPrimitive(it.second)}]"
        } ?: ""
        val message = """{"type":"query","filter_text":${JsonPrimitive(filterText)},"search_category":${JsonPrimitive(searchCategory)}$filterPart}"""

        session.conversationLock.withLock {
            // Discard stale messages before starting a new query conversation
            session.drainInbox()
            session.sendToChannel(message)

            val tracks = mutableListOf<RemoteTrack>()
            withTimeout(120_000) {
                session.collectQueryChunks(collector, tracks)
            }
        }
    }
}
