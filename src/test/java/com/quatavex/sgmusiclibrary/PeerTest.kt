package com.quatavex.sgmusiclibrary

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity
import com.quatavex.sgmusiclibrary.remote.PeerConnectionState
import com.quatavex.sgmusiclibrary.remote.RemoteManager
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeerTest {
    @get:Rule(order = 0) val database = FreshDatabase()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val folder = TemporaryFolder()

    private val manager = RemoteManager()

    /**
     * Connects as uuid "peer" and expects a session to exist straight after connect.
     */
    private fun session(address: String) =
        manager.run { connect(PairedDeviceEntity("peer", "Den", address)); getSession("peer")!! }

    @Test fun addADeviceAndConnectToIt() {
        val (_, address) = startPeer(folder.root)
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Remote devices").performClick()
        rule.onNodeWithText("Name").performTextInput("Den")
        // "Add device" stays disabled until an address is entered.
        rule.onNodeWithText("Add device").assertIsNotEnabled()
        rule.onNodeWithText("Address").performTextInput(address)
        rule.onNodeWithText("Add device").performClick()
        rule.waitForText("Den")
        rule.onNodeWithText("Den").performClick()
        rule.waitForText("Naima")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("$address · connected")
    }

    @Test fun queryChunksAccumulateUntilTheEnd() = runBlocking {
        val session = session(startPeer(folder.root, chunkSize = 2).second)
        // With a chunk size of 2, the three tracks arrive as sizes 2 then 3. Each emission is the
        // list so far, not the chunk alone.
        assertEquals(listOf(2, 3), session.queryStream("").toList().map { it.size })
        // "DAVIS" matches Miles Davis regardless of case, and his two tracks fit in one emission.
        assertEquals(listOf(listOf("So What", "Blue in Green")), session.queryStream("DAVIS").toList().map { l -> l.map { it.title } })
    }

    @Test fun errorsRaiseAndStaleMessagesAreDrained() = runBlocking {
        val session = session(startPeer(folder.root).second)
        // An unknown search category ends the stream with an IOException.
        val error = runCatching { session.queryStream("", searchCategory = "playlists").toList() }.exceptionOrNull()
        assertTrue(error is IOException)
        // A leftover chunk in the inbox must be drained before the next query, so "Stale" never
        // appears in results.
        session.inbox.trySend("""{"type":"query_chunk","data":[{"id":9,"title":"Stale"}]}""")
        // Naima is the only favourite.
        assertEquals(listOf("Naima"), session.queryStream("", "favourites").toList().last().map { it.title })
    }

    @Test fun anUnreachablePeerFails() = runBlocking {
        session(unreachableAddress())
        // FAILED must be reached within 10 s.
        withTimeout(10_000) { manager.sessionStates.first { it["peer"] == PeerConnectionState.FAILED } }
        Unit
    }

    @Test fun aPeerThatClosesNormallyDisconnectsAndCanBeReconnected() = runBlocking {
        val closing = object : WebSocketListener() {
            // Code 1000 is a normal closure.
            override fun onOpen(webSocket: WebSocket, response: Response) { webSocket.close(1000, "bye") }
        }
        // Two upgrades are queued: one for the first connect and one for the reconnect.
        val server = MockWebServer().apply { repeat(2) { enqueue(MockResponse().withWebSocketUpgrade(closing)) } }
        val first = session("${server.hostName}:${server.port}")
        withTimeout(10_000) { manager.sessionStates.first { it["peer"] == PeerConnectionState.DISCONNECTED } }
        // A normal close ends the session's inbox, and connecting again yields a new session.
        assertTrue(first.inbox.isClosedForReceive)
        assertNotSame(first, session(first.address))
    }
}
