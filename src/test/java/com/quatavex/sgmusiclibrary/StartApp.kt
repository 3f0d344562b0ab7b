package com.quatavex.sgmusiclibrary

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity
import com.quatavex.sgmusiclibrary.stubs.DirectoryDocumentsProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (see the README): runs MainActivity under Robolectric, prints the texts its first screen
 * shows and saves target/start.png. With -Dlibrary.dir=<folder>, that folder is a watched folder
 * (served by the stand-in documents provider), which the app scans as it starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * This rule launches nothing itself; the scenario below starts the activity after the folder
     * is set up.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val dir = System.getProperty("library.dir")?.let { File(it).absoluteFile }
        // The watched folder is stored before launch, so the scan at start picks it up.
        if (dir != null) {
            val tree = DirectoryDocumentsProvider.register(dir)
            runBlocking { database().watchedFolderDao().upsert(WatchedFolderEntity(tree.toString(), dir.name)) }
        }
        // With a folder given, waiting until the empty hint disappears means at least one track
        // has arrived.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            if (dir != null) rule.waitForNoText("No tracks yet — use the ⋮ menu to add files or a folder to scan.")
            fun texts() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
            var shown = texts()
            do { // until the scan stops adding tracks
                val before = shown
                // The screen counts as settled when two reads 500 ms apart match.
                Thread.sleep(500)
                shown = texts()
            } while (shown != before)
            println("The Library screen shows:")
            shown.forEach { println("  $it") }
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                // NATIVE graphics mode makes draw produce real pixels, sized to the decor view.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: target/start.png")
            }
        }
        // There is no FreshDatabase rule here, so the database is reset by hand.
        resetDatabase()
    }
}
