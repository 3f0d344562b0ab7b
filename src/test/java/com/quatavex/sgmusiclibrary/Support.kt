package com.quatavex.sgmusiclibrary

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.quatavex.sgmusiclibrary.data.db.LibraryDatabase
import com.quatavex.sgmusiclibrary.data.db.entity.AlbumEntity
import com.quatavex.sgmusiclibrary.data.db.entity.ArtistEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackSource
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** The app's database; [FreshDatabase] closes and forgets it once the test's activity has ended. */
fun database() = LibraryDatabase.get(ApplicationProvider.getApplicationContext())

class FreshDatabase : ExternalResource() {
    override fun after() = resetDatabase()
}

fun resetDatabase() {
    val field = LibraryDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as LibraryDatabase?)?.close()
    field.set(null, null)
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
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.waitForDescription(description: String) = waitUntil(10_000) {
    onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.waitForNoText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
}
