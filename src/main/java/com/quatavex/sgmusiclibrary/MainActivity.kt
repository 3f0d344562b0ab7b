/*
 * Builds the app's screen stack: onCreate creates the database, importer, remote manager, both
 * view models and the player once, starts a rescan, and registers the file and folder pickers. An
 * integer screen state picks which of three screens Compose shows. The screens' callbacks turn
 * their track lists into the player's queue of data sources. Local tracks go to the player with
 * their ids so that their plays are recorded. A peer's tracks go as HTTP URLs built from the peer
 * session's address, with no id.
 */
package com.quatavex.sgmusiclibrary

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts.OpenDocumentTree
import androidx.activity.result.contract.ActivityResultContracts.OpenMultipleDocuments
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.quatavex.sgmusiclibrary.data.LibraryImporter
import com.quatavex.sgmusiclibrary.data.db.LibraryDatabase
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.player.Player
import com.quatavex.sgmusiclibrary.remote.RemoteManager
import com.quatavex.sgmusiclibrary.ui.LibraryViewModel
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel
import com.quatavex.sgmusiclibrary.ui.screens.LibraryScreen
import com.quatavex.sgmusiclibrary.ui.screens.RemoteDevicesScreen
import com.quatavex.sgmusiclibrary.ui.screens.RemoteLibraryScreen
import kotlinx.coroutines.launch

/**
 * Screen numbers follow back-navigation order: back subtracts one, so the remote library returns
 * to the devices screen and the devices screen returns to the library.
 */
private const val LIBRARY = 0
private const val REMOTE_DEVICES = 1
private const val REMOTE_LIBRARY = 2

/** The start: the Library screen, and from its menu the remote devices and a peer's library. */
class MainActivity : ComponentActivity() {
    /**
     * Set in onCreate; as with any lateinit property, reading it before then throws.
     */
    lateinit var player: Player
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val db = LibraryDatabase.get(this)
        val importer = LibraryImporter(this, db)
        val remoteManager = RemoteManager()
        val libraryViewModel = LibraryViewModel(db)
        val remoteViewModel = RemoteLibraryViewModel(db, remoteManager)
        player = Player(this, db.trackDao(), lifecycleScope)
        lifecycleScope.launch { importer.rescan() }
        // Both pickers are registered in onCreate because registration must happen before the
        // activity starts; a cancelled pick imports an empty list.
        val addFiles = registerForActivityResult(OpenMultipleDocuments()) { uris ->
            lifecycleScope.launch { importer.importFiles(uris) }
        }
        val addFolder = registerForActivityResult(OpenDocumentTree()) { uri ->
            if (uri != null) lifecycleScope.launch { importer.addFolder(uri) }
        }
        // Pairs each track's contentUriOrPath with its id, the form that play and enqueue take.
        fun List<TrackWithNames>.sources() = map { it.track.contentUriOrPath to it.id }

        setContent {
            MaterialTheme {
                var screen by remember { mutableStateOf(LIBRARY) }
                BackHandler(enabled = screen != LIBRARY) { screen -= 1 }
                when (screen) {
                    // The queue starts at the tapped track's position in the shown list; if the
                    // track is missing from the list, indexOf gives -1 and the player starts
                    // nothing.
                    LIBRARY -> LibraryScreen(
                        viewModel = libraryViewModel,
                        onPlayTrack = { track, tracks -> player.play(tracks.sources(), tracks.indexOf(track)) },
                        onAddToQueue = { tracks -> player.enqueue(tracks.sources()) },
                        onAddFiles = { addFiles.launch(arrayOf("audio/*")) },
                        onAddFolder = { addFolder.launch(null) },
                        onRemoteDevices = { screen = REMOTE_DEVICES },
                    )
                    REMOTE_DEVICES -> RemoteDevicesScreen(
                        dao = db.pairedDeviceDao(),
                        remoteManager = remoteManager,
                        onOpenDevice = { device ->
                            remoteViewModel.loadLibrary(device.uuid)
                            screen = REMOTE_LIBRARY
                        },
                        onBack = { screen = LIBRARY },
                    )
                    else -> RemoteLibraryScreen(
                        viewModel = remoteViewModel,
                        onPlayTrack = { track, peerUuid, displayed ->
                            val address = remoteManager.getSession(peerUuid)?.address
                            if (address != null) {
                                // Nothing plays when the peer has no session; the null ids keep
                                // the player from recording plays of remote tracks.
                                player.play(displayed.map { "http://$address/tracks/${it.id}" to null }, displayed.indexOf(track))
                            }
                        },
                        onBack = { screen = REMOTE_DEVICES },
                    )
                }
            }
        }
    }
}
