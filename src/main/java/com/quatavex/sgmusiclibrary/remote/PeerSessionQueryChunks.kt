/*
 * Reads session inbox messages until "query_end", adding each "query_chunk" array's tracks to the
 * shared list and emitting the accumulated list; an "error" message throws IOException, while
 * non-string, unparsable or other-typed messages are skipped.
 */
package com.quatavex.sgmusiclibrary.remote

import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal suspend fun PeerSession.collectQueryChunks(
    collector: FlowCollector<List<RemoteTrack>>,
    tracks: MutableList<RemoteTrack>
) {
    while (true) {
        val text = inbox.receive() as? String ?: continue
        val json = try {
            JSON.parseToJsonElement(text).jsonObject
        } catch (e: Exception) {
            continue
        }

        when (json["type"]?.jsonPrimitive?.content) {
            "query_chunk" -> {
                json["data"]?.jsonArray?.forEach { tracks.add(it.jsonObject.toRemoteTrack()) }
                // Emits a copy of the accumulated list, so results are cumulative: after chunks of
                // 3 and then 2 tracks, the second emit holds 5.
                collector.emit(tracks.toList())
            }
            "query_end" -> return
            "error" -> {
                val msg = json["message"]?.jsonPrimitive?.content ?: "Remote error"
                throw IOException(msg)
            }
        }
    }
}
