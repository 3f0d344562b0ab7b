package com.quatavex.sgmusiclibrary

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An empty start shows the hint. A stored track then appears with artist and album joined by "·",
 * and all five tabs exist.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0) val database = FreshDatabase()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTheLibraryWithStoredTracks() {
        rule.waitForText("No tracks yet", substring = true)
        storeTrack("Blue Train", artist = "John Coltrane", album = "Blue Train")
        rule.waitForText("Blue Train")
        rule.onNodeWithText("John Coltrane · Blue Train").assertExists()
        listOf("All", "Artists", "Albums", "Genre", "Year").forEach { rule.onNodeWithText(it).assertExists() }
    }
}
