package com.quatavex.sgmusiclibrary

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.quatavex.sgmusiclibrary.data.db.LibraryDatabase
import com.quatavex.sgmusiclibrary.data.db.entity.AlbumEntity
import com.quatavex.sgmusiclibrary.data.db.entity.ArtistEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackSource
import com.quatavex.sgmusiclibrary.stubs.StandInPeer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The app's database; [FreshDatabase] closes and forgets it once the test's activity has ended. */
fun database() = LibraryDatabase.get(ApplicationProvider.getApplicationContext())

/**
 * Use this at order 0 so the reset runs after the activity rule has ended.
 */
class FreshDatabase : ExternalResource() {
    override fun after() = resetDatabase()
}

fun resetDatabase() {
    // Closes the singleton held in "instance" and nulls it, so the next database() call opens a
    // fresh one.
    val field = LibraryDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as LibraryDatabase?)?.close()
    field.set(null, null)
    // Deleting library.db stops rows from carrying over to the next test.
    ApplicationProvider.getApplicationContext<android.content.Context>().deleteDatabase("library.db")
}

/** Stores a track through the DAOs, as an import would; returns its id. */
fun storeTrack(
    title: String,
    artist: String? = null,
    album: String? = null,
    genre: String? = null,
    year: String? = null,
    dateAdded: Long = 0,
    uri: String = "content://test/$title",
): Long = runBlocking {
    // Artists and albums are looked up by name first, so repeated names share one row.
    val db = database()
    TrackEntity(
        contentUriOrPath = uri, filename = "$title.mp3", title = title, trackNumber = null, discNumber = null,
        artistId = artist?.let { db.artistDao().findId(it) ?: db.artistDao().insert(ArtistEntity(name = it)) },
        albumId = album?.let { db.albumDao().findId(it) ?: db.albumDao().insert(AlbumEntity(title = it)) },
        year = year, genre = genre, filetype = "mp3", durationMs = 1000, filesize = 1, modifiedTime = 1,
        dateAdded = dateAdded, source = TrackSource.LOCAL,
    ).let { db.trackDao().upsert(it) }
}

/** Room emits on its own executor, which Compose's idling doesn't track. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.waitForDescription(description: String) = waitFor {
    onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.waitForNoText(text: String) = waitFor { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Waits, running the main looper's posted work (coroutines resumed on Dispatchers.Main) as it goes. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** A stand-in peer on loopback serving Naima (a favourite), So What and Blue in Green from [dir]. */
fun startPeer(dir: File, chunkSize: Int = 50): Pair<StandInPeer, String> {
    // Files 1.mp3 to 3.mp3 hold short text that serves as the track bytes.
    listOf(1, 2, 3).forEach { File(dir, "$it.mp3").writeText("audio $it") }
    File(dir, "library.json").writeText(
        """[{"id": 1, "title": "Naima", "artist": "John Coltrane", "album": "Giant Steps", "genre": "Jazz",
             "duration": 261000, "file": "1.mp3", "favourite": true},
            {"id": 2, "title": "So What", "artist": "Miles Davis", "album": "Kind of Blue", "genre": "Modal",
             "duration": 545000, "file": "2.mp3"},
            {"id": 3, "title": "Blue in Green", "artist": "Miles Davis", "album": "Kind of Blue", "genre": "Modal",
             "duration": 337000, "file": "3.mp3"}]""",
    )
    val peer = StandInPeer(File(dir, "library.json"), chunkSize)
    // Returns the peer along with the address that start() gives back.
    return peer to peer.start()
}

/** A loopback address where nothing listens. */
fun unreachableAddress() = "localhost:" + java.net.ServerSocket(0).use { it.localPort }
