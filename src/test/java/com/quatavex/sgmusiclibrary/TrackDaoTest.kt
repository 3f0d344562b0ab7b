package com.quatavex.sgmusiclibrary

import androidx.room.withTransaction
import androidx.test.core.app.ApplicationProvider
import com.quatavex.sgmusiclibrary.data.LibraryImporter
import com.quatavex.sgmusiclibrary.stubs.DirectoryDocumentsProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackDaoTest {
    @get:Rule val database = FreshDatabase()
    @get:Rule val folder = TemporaryFolder()
    private val dao get() = database().trackDao()

    @Test fun searchMatchesTitleArtistOrAlbumIgnoringCase() = runBlocking {
        storeTrack("Naima", "John Coltrane", "Giant Steps")
        storeTrack("So What", "Miles Davis", "Kind of Blue")
        storeTrack("Untagged")
        assertEquals(listOf("Naima"), dao.search("COLTRANE").first().map { it.title })
        assertEquals(listOf("So What"), dao.search("kind").first().map { it.title })
        assertEquals(listOf("Untagged"), dao.search("tagg").first().map { it.title })
    }

    @Test fun yearsAreTheirFirstFourCharactersNewestFirst() = runBlocking {
        storeTrack("A", year = "1959-08-17")
        storeTrack("B", year = "1959")
        storeTrack("C", year = "1960")
        storeTrack("D", year = "")
        assertEquals(listOf("1960", "1959"), dao.observeDistinctYears().first())
        assertEquals(listOf("A", "B"), dao.observeByYear("1959").first().map { it.title })
    }

    @Test fun albumTracksFollowDiscThenTrackNumber() = runBlocking {
        listOf("Side B" to (2 to 1), "Second" to (1 to 2), "First" to (1 to 1)).forEach { (title, position) ->
            val track = dao.getEntity(storeTrack(title, album = "Kind of Blue"))!!
            dao.upsert(track.copy(discNumber = position.first, trackNumber = position.second))
        }
        assertEquals(listOf("First", "Second", "Side B"), dao.observeByAlbum("Kind of Blue").first().map { it.title })
        assertEquals(listOf("Kind of Blue"), dao.observeDistinctAlbums().first())
    }

    @Test fun aRescanPrunesALibraryOfMoreTracksThanOneStatementBinds() = runBlocking {
        DirectoryDocumentsProvider.register(folder.root)
        val gone = dao.getEntity(storeTrack("Gone", uri = DirectoryDocumentsProvider.documentUri("gone.mp3").toString()))!!
        // SQLite binds at most 32766 variables a statement here, 999 on older devices.
        val present = List(32_767) { File(folder.root, "$it.mp3").writeText("audio"); DirectoryDocumentsProvider.documentUri("$it.mp3").toString() }
        database().withTransaction { present.forEach { dao.upsert(gone.copy(id = 0, contentUriOrPath = it, title = "Kept")) } }
        LibraryImporter(ApplicationProvider.getApplicationContext(), database()).rescan()
        assertNull(dao.getEntityByUri(gone.contentUriOrPath))
        assertNotNull(dao.getEntityByUri(present.last()))
    }
}
