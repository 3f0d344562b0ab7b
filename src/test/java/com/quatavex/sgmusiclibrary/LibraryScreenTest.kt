package com.quatavex.sgmusiclibrary

import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The fixed 400x900 dp screen keeps the row positions compared below reproducible.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class LibraryScreenTest {
    @get:Rule(order = 0) val database = FreshDatabase()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Before fun setUp() {
        // Every media file reports 1000 ms, so a track ends after a second and playback moves on.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // With dateAdded values 2, 1 and 3, "Recently added" orders So What, Naima, Blue Train.
        // The tests below expect Naima, stored first, to have id 1.
        storeTrack("Naima", "John Coltrane", "Giant Steps", "Jazz", "1960-01-27", dateAdded = 2)
        storeTrack("Blue Train", "John Coltrane", "Blue Train", "Jazz", "1957", dateAdded = 1)
        storeTrack("So What", "Miles Davis", "Kind of Blue", "Modal", "1959", dateAdded = 3)
        rule.waitForText("So What")
    }

    /**
     * Top edge in root coordinates; a smaller value is higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    private fun playing() = shadowOf(rule.activity.player.mediaPlayer).dataSource
    private fun source(title: String) = DataSource.toDataSource(rule.activity, Uri.parse("content://test/$title"))

    @Test fun allTabSearchesTitlesArtistsAndAlbums() {
        rule.onNode(hasSetTextAction()).performTextInput("kind of")
        rule.waitForNoText("Naima")
        rule.onNodeWithText("So What").assertIsDisplayed()
        rule.onNode(hasSetTextAction()).performTextInput("zzz")
        rule.waitForText("No results.")
    }

    @Test fun sortMenuOrdersTheAllTab() {
        // Default order is by title.
        assert(top("Blue Train") < top("Naima"))
        rule.onNodeWithContentDescription("Sort").performClick()
        rule.onNodeWithText("Recently added").performClick()
        rule.waitFor { top("So What") < top("Naima") && top("Naima") < top("Blue Train") }
    }

    @Test fun nameTabsDrillDownAndComeBack() {
        rule.onNodeWithText("Year").performClick()
        rule.waitForText("1960")
        rule.onNodeWithText("Artists").performClick()
        rule.onNodeWithText("John Coltrane").performClick()
        rule.waitForText("Search John Coltrane")
        rule.onNodeWithText("Naima").assertExists()
        rule.onNodeWithText("So What").assertDoesNotExist()
        rule.onNodeWithContentDescription("Back from John Coltrane").performClick()
        rule.waitForText("Miles Davis")
        rule.onNodeWithText("Miles Davis").performClick()
        rule.waitForText("So What")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("John Coltrane")
    }

    @Test fun alphabetIndexJumpsToTheNearestLetterWithNames() {
        rule.onNodeWithText("Artists").performClick()
        // No artist starts with E yet. The 28 "Zz" artists added next push later names below the
        // visible list.
        rule.onNodeWithText("E").assertDoesNotExist()
        (1..28).forEach { storeTrack("Track $it", "Zz %02d".format(it)) }
        storeTrack("Café", "Éponine")
        // Éponine is indexed under E, with its accent folded.
        rule.waitForText("E")
        rule.onNodeWithText("Éponine").assertDoesNotExist()
        // D has no names, so tapping it jumps to the nearest letter that has some, which is E.
        rule.onNodeWithText("D").performClick()
        rule.waitForText("Éponine")
    }

    @Test fun starTogglesTheFavourite() {
        rule.onNodeWithText("Naima").assertExists()
        // The second star in title order is Naima's, which is id 1.
        rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("Favourite"))[1].performClick()
        rule.waitForDescription("Unfavourite")
        assertEquals(listOf(1L), runBlocking { database().trackDao().getFavouriteIds() })
    }

    @Test fun trackAndCategorySheetsPlayAndQueue() {
        rule.onNodeWithText("So What").performTouchInput { longClick() }
        rule.waitForText("Add to queue")
        rule.onNodeWithText("Add to queue").performClick()
        // Queue entries pair the URI with the local track id, which is 3 for So What.
        assertEquals(listOf("content://test/So What" to 3L), rule.activity.player.queue)
        rule.onNodeWithText("Artists").performClick()
        rule.onNodeWithText("John Coltrane").performTouchInput { longClick() }
        rule.waitForText("2 tracks")
        rule.onNodeWithText("Play all").performClick()
        // "Play all" starts with Blue Train, the first of John Coltrane's tracks by title.
        rule.waitFor { playing() == source("Blue Train") }
        assertEquals(2, rule.activity.player.queue.size)
    }

    @Test fun playRecordsThePlayAndFollowsTheQueue() {
        rule.onNodeWithText("Naima").performClick()
        rule.waitFor { playing() == source("Naima") }
        rule.waitFor { runBlocking { database().trackDao().getEntity(1)!!.playCount } == 1 }
        // After the 1000 ms media length, playback moves on to the next track in the list, So
        // What.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(source("So What"), playing())
        rule.onNodeWithContentDescription("Sort").performClick()
        rule.onNodeWithText("Recently played").performClick()
        // "Recently played" lists only the two tracks that were played, so Blue Train disappears.
        rule.waitForNoText("Blue Train")
        val recent = runBlocking { database().trackDao().observeRecentlyPlayed().first() }
        assertEquals(listOf("So What", "Naima"), recent.map { it.title })
    }
}
