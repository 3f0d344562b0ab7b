// Stand-in for a peer device (another device sharing its library), a host this machine lacks. It
// serves a library JSON file and its audio files for real, on OkHttp's MockWebServer, speaking the
// peer protocol: a WebSocket at "/" that answers "query" and "set_favourite", and GET /tracks/<id>.
// Run it on this machine with main (see the README); tests start it in-process on loopback.
package com.quatavex.sgmusiclibrary.stubs

import java.io.File
import java.util.Collections
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * [libraryFile] is a JSON array of tracks with RemoteTrack's fields, plus "file" (the audio file's
 * path, relative to the library file) and, for a favourite, "favourite": true. Query results go
 * out [chunkSize] tracks a message. The file is read anew for each request, so its changes show.
 */
class StandInPeer(private val libraryFile: File, private val chunkSize: Int = 50) {
    private val dir = libraryFile.absoluteFile.parentFile
    private val tracks get() = Json.parseToJsonElement(libraryFile.readText()).jsonArray.map { it.jsonObject }
    val favourites: MutableSet<Long> = Collections.synchronizedSet(
        tracks.filter { it["favourite"]?.jsonPrimitive?.booleanOrNull == true }.map { it.id }.toMutableSet(),
    )
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                if (path == "/") return MockResponse().withWebSocketUpgrade(listener)
                val track = tracks.find { path == "/tracks/${it.id}" } ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(Buffer().write(File(dir, track.text("file")!!).readBytes()))
            }
        }
    }

    /** Starts serving on [port] (0: any free one) of this machine; returns the peer's host:port. */
    fun start(port: Int = 0): String {
        server.start(port)
        return "${server.hostName}:${server.port}"
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = Unit

        override fun onMessage(webSocket: WebSocket, text: String) {
            val answered = runCatching {
                val message = Json.parseToJsonElement(text).jsonObject
                when (message.text("type")) {
                    "query" -> answerQuery(webSocket, message)
                    "set_favourite" -> {
                        val id = message["id"]!!.jsonPrimitive.long
                        if (message["favourite"]!!.jsonPrimitive.boolean) favourites += id else favourites -= id
                    }
                    else -> error("unknown message type")
                }
            }
            answered.exceptionOrNull()?.let {
                webSocket.send(JsonObject(mapOf("type" to JsonPrimitive("error"), "message" to JsonPrimitive("Bad message: ${it.message}"))).toString())
            }
        }
    }

    private fun answerQuery(webSocket: WebSocket, query: JsonObject) {
        val filterText = query.text("filter_text").orEmpty()
        val category = query["category_filter"]?.jsonArray?.map { it.jsonPrimitive.content }
        val pool = when (query.text("search_category")) {
            "all", null -> tracks
            "favourites" -> tracks.filter { it.id in favourites }
            else -> error("unknown search_category")
        }
        val matches = pool.filter { track ->
            listOf("title", "artist", "album").any { track.text(it)?.contains(filterText, ignoreCase = true) == true } &&
                (category == null || track.text(category[0]) == category[1])
        }
        matches.chunked(chunkSize).forEach { chunk ->
            val data = JsonArray(chunk.map { JsonObject(it - "file" - "favourite") })
            webSocket.send(JsonObject(mapOf("type" to JsonPrimitive("query_chunk"), "data" to data)).toString())
        }
        webSocket.send("""{"type":"query_end"}""")
    }

    private val JsonObject.id get() = this["id"]!!.jsonPrimitive.long

    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull
}

/** Runs the stand-in peer on this machine: arguments are the library JSON file and the port. */
fun main(args: Array<String>) {
    val peer = StandInPeer(File(args[0]))
    println("Stand-in peer serving ${args[0]} at ${peer.start(args[1].toInt())}")
    Thread.sleep(Long.MAX_VALUE)
}
