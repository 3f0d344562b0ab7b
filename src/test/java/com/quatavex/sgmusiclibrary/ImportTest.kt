package com.quatavex.sgmusiclibrary

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM
import android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST
import android.media.MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER
import android.media.MediaMetadataRetriever.METADATA_KEY_TITLE
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quatavex.sgmusiclibrary.data.LibraryImporter
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity
import com.quatavex.sgmusiclibrary.stubs.DirectoryDocumentsProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ImportTest {
    /**
     * Order 0 sits outside the activity rule, so the database is reset only after the activity has
     * ended.
     */
    @get:Rule(order = 0) val database = FreshDatabase()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val folder = TemporaryFolder()

    /**
     * Each file holds its own path as text, so "a.mp3" is 5 bytes, which the filesize check below
     * expects.
     */
    private fun file(path: String) = File(folder.root, path).apply { parentFile!!.mkdirs(); writeText(path) }
    private fun tag(uri: Uri, key: Int, value: String) = addMetadata(DataSource.toDataSource(rule.activity, uri), key, value)

    /**
     * Taps the overflow menu item, then answers the picker it started with RESULT_OK and result.
     */
    private fun pick(menuItem: String, result: Intent) {
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText(menuItem).performClick()
        val activity = shadowOf(rule.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
    }

    @Test fun addFilesImportsThemWithTheirTags() {
        DirectoryDocumentsProvider.register(folder.root)
        file("a.mp3"); file("b.FLAC")
        val (a, b) = listOf("a.mp3", "b.FLAC").map { DirectoryDocumentsProvider.documentUri(it) }
        tag(a, METADATA_KEY_TITLE, "Naima"); tag(a, METADATA_KEY_ARTIST, "John Coltrane")
        tag(a, METADATA_KEY_ALBUM, "Giant Steps"); tag(a, METADATA_KEY_CD_TRACK_NUMBER, "3/7")
        // Both URIs go in clipData: a carries tags and b has none.
        pick("Add files", Intent().apply { clipData = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) } })
        rule.waitForText("John Coltrane · Giant Steps")
        // Untagged b shows its filename as its title.
        rule.waitForText("b.FLAC")
        val naima = runBlocking { database().trackDao().getEntityByUri(a.toString())!! }
        // 3 comes from the "3/7" track tag, and 5 is the byte length of the content "a.mp3".
        assertEquals(3 to 5L, naima.trackNumber to naima.filesize)
        // The filetype is stored lowercase from the ".FLAC" extension.
        assertEquals("flac", runBlocking { database().trackDao().getEntityByUri(b.toString())!!.filetype })
    }

    @Test fun addFolderWatchesItAndImportsNestedFiles() {
        val tree = DirectoryDocumentsProvider.register(folder.root)
        file("Jazz/Modal/So What.mp3"); file("notes.txt")
        pick("Add folder", Intent().setData(tree))
        rule.waitForText("So What.mp3")
        // notes.txt is not audio, so it must not be imported.
        rule.onNodeWithText("notes.txt").assertDoesNotExist()
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Watched folders").performClick()
        rule.waitForText(folder.root.name)
        rule.onNodeWithContentDescription("Remove").performClick()
        rule.waitForText("No folders yet.")
        // Removing the watched folder keeps the tracks it already imported.
        rule.onNodeWithText("So What.mp3").assertExists()
    }

    @Test fun unchangedFilesAreSkippedAndKnownUrisKeepTheirRows() = runBlocking {
        DirectoryDocumentsProvider.register(folder.root)
        val song = file("song.mp3")
        val uri = DirectoryDocumentsProvider.documentUri("song.mp3")
        val importer = LibraryImporter(rule.activity, database())
        importer.importFiles(listOf(uri))
        val first = database().trackDao().getEntityByUri(uri.toString())!!
        tag(uri, METADATA_KEY_TITLE, "Retagged")
        importer.importFiles(listOf(uri))
        // The modified time is unchanged, so the new tag is not read yet.
        assertEquals("song.mp3", database().trackDao().getEntity(first.id)!!.title)
        // Only a newer modified time makes the import reread tags, and the row keeps its id.
        song.setLastModified(first.modifiedTime + 60_000)
        importer.importFiles(listOf(uri))
        assertEquals("Retagged", database().trackDao().getEntity(first.id)!!.title)
    }

    /**
     * gone.mp3 is never written, so its URI fails to open and the scan at start prunes that row.
     */
    @Test fun startRescansWatchedFoldersAndPrunesTracksWhoseFileNoLongerOpens() {
        val tree = DirectoryDocumentsProvider.register(folder.root)
        runBlocking { database().watchedFolderDao().upsert(WatchedFolderEntity(tree.toString(), "Music")) }
        file("kept.mp3")
        storeTrack("Kept", uri = DirectoryDocumentsProvider.documentUri("kept.mp3").toString())
        storeTrack("Gone", uri = DirectoryDocumentsProvider.documentUri("gone.mp3").toString())
        rule.waitForText("Gone")
        // Recreating the activity runs the start scan again.
        rule.activityRule.scenario.recreate()
        rule.waitForNoText("Gone")
        rule.waitForText("kept.mp3")
        rule.onNodeWithText("Kept").assertExists()
    }
}
