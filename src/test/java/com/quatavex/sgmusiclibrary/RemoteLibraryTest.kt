package com.quatavex.sgmusiclibrary

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity
import com.quatavex.sgmusiclibrary.remote.PeerConnectionState
import com.quatavex.sgmusiclibrary.remote.RemoteManager
import com.quatavex.sgmusiclibrary.remote.RemoteTrack
import com.quatavex.sgmusiclibrary.ui.FilteredTracksFlow
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel
import com.quatavex.sgmusiclibrary.ui.toCacheEntity
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class RemoteLibraryTest {
    @get:Rule(order = 0) val database = FreshDatabase()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val folder = TemporaryFolder()

    private val titles = listOf("Naima", "So What", "Blue in Green")

    /**
     * Stores a paired device as uuid "peer" and opens it from the "Remote devices" screen.
     */
    private fun open(address: String) {
        runBlocking { database().pairedDeviceDao().upsert(PairedDeviceEntity("peer", "Den", address)) }
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Remote devices").performClick()
        rule.waitForText("Den")
        rule.onNodeWithText("Den").performClick()
    }

    @Test fun browseNamesDrillDownAndCacheTheLiveList() {
        open(startPeer(folder.root).second)
        rule.waitForText("Blue in Green")
        rule.onNodeWithText("Artists").performClick()
        rule.onNodeWithText("Miles Davis").performClick()
        rule.waitForText("So What")
        rule.onNodeWithText("Naima").assertDoesNotExist()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("John Coltrane")
        val cached = runBlocking { database().cachedRemoteTrackDao().getForPeer("peer") }
        // All three live tracks are cached for the peer, read back in title order.
        assertEquals(titles.sorted(), cached.map { it.title })
    }

    @Test fun searchShowsMatchesOnThePeerOnly() {
        open(startPeer(folder.root).second)
        rule.waitForText("Blue in Green")
        // The peer's data changes after the first load. Finding "Flamenco Sketches" shows the
        // search went to the peer rather than the list already shown.
        File(folder.root, "library.json").apply { writeText(readText().replace("Blue in Green", "Flamenco Sketches")) }
        rule.onNode(hasSetTextAction()).performTextInput("flamenco")
        rule.waitForText("Flamenco Sketches")
    }

    @Test fun starSetsTheFavouriteOnThePeer() {
        val (peer, address) = startPeer(folder.root)
        open(address)
        // Naima starts as a favourite, so one "Unfavourite" star shows.
        rule.waitForDescription("Unfavourite")
        rule.onAllNodes(hasContentDescription("Favourite"))[0].performClick()
        // Starring the first unstarred row adds id 2 beside Naima's id 1.
        rule.waitFor { peer.favourites == setOf(1L, 2L) }
    }

    @Test fun playHandsThePlayerThePeersTrackUrls() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val address = startPeer(folder.root).second
        val player = rule.activity.player
        // Peer tracks stream from the peer's /tracks/<id> path.
        fun playing(id: Int) = shadowOf(player.mediaPlayer).dataSource == DataSource.toDataSource("http://$address/tracks/$id")
        open(address)
        rule.waitForText("So What")
        rule.onNodeWithText("So What").performClick()
        rule.waitFor { playing(2) }
        // The whole list is queued, and peer tracks carry no local id (null).
        assertEquals((1..3).map { "http://$address/tracks/$it" to null }, player.queue)
        rule.onNodeWithText("Naima").performTouchInput { longClick() }
        rule.waitForText("Play")
        rule.onNodeWithText("Play").performClick()
        rule.waitFor { playing(1) }
    }

    @Test fun anUnreachablePeerShowsItsCachedTracks() {
        // The cache is filled before opening, so with the peer unreachable this is the only source
        // for the list.
        val cached = RemoteTrack(7, "Cached Song").toCacheEntity("peer")
        runBlocking { database().cachedRemoteTrackDao().replaceForPeer("peer", listOf(cached)) }
        open(unreachableAddress())
        rule.waitForText("Cached Song")
    }

    @Test fun searchEmitsLocalMatchesBeforeThePeers() = runBlocking {
        val manager = RemoteManager().apply { connect(PairedDeviceEntity("peer", "Den", startPeer(folder.root).second)) }
        // Waits for CONNECTED so the peer's query can run.
        withTimeout(10_000) { manager.sessionStates.first { it["peer"] == PeerConnectionState.CONNECTED } }
        val model = RemoteLibraryViewModel(database(), manager).apply { selectedPeerUuid.value = "peer" }
        val local = listOf(RemoteTrack(1, "Naima"))
        val emitted = flow { FilteredTracksFlow(local, "n", model).invoke(this) }.toList()
        // Local matches for "n" come first, then the peer's results, which include all three
        // tracks.
        assertEquals(listOf(listOf("Naima"), titles), emitted.map { list -> list.map { it.title } })
    }
}
