package com.quatavex.sgmusiclibrary.remote

import java.io.IOException

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * A WebSocket to the peer at [address] (host:port). Its text frames go into [inbox]; a query
 * conversation holds [conversationLock]. The inbox closes when the socket fails or closes.
 */
class PeerSession(
    val address: String,
    client: OkHttpClient,
    private val onState: (PeerConnectionState) -> Unit,
) {
    val inbox = Channel<Any>(Channel.UNLIMITED)
    val conversationLock = Mutex()

    private val webSocket: WebSocket = client.newWebSocket(
        Request.Builder().url("ws://$address/").build(),
        object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = onState(PeerConnectionState.CONNECTED)

            override fun onMessage(webSocket: WebSocket, text: String) {
                inbox.trySend(text)
            }

            // Answers the peer's close, so that onClosed follows.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                inbox.close()
                onState(PeerConnectionState.DISCONNECTED)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                inbox.close(IOException("Connection to $address failed", t))
                onState(PeerConnectionState.FAILED)
            }
        },
    )

    /** Discards messages left over from an earlier conversation. */
    fun drainInbox() {
        while (inbox.tryReceive().isSuccess) Unit
    }

    fun sendToChannel(text: String) {
        webSocket.send(text)
    }

    fun queryStream(
        filterText: String,
        searchCategory: String = "all",
        categoryFilter: Pair<String, String>? = null,
    ): Flow<List<RemoteTrack>> = flow(PeerSessionQueryStreamClosure(categoryFilter, filterText, searchCategory, this))
}
