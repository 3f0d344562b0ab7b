/*
 * Shows one peer's library from RemoteLibraryViewModel's flows, with local state for the selected
 * tab, an optional drill-down and the track whose sheet is open. Each composition derives what to
 * list: the tracks of a drilled-into name, the view model's filtered tracks on the All tab, or
 * otherwise the tab's names that match the search text. The search text lives in the view model
 * and is cleared whenever the tab or drill-down changes. Playing passes the peer's UUID and the
 * whole displayed list, so the queue follows that list.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatavex.sgmusiclibrary.remote.RemoteTrack
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel
import com.quatavex.sgmusiclibrary.ui.filterLocally

/**
 * Tab positions matter: 0 lists tracks, while 1 and 2 pick artists and albums; any other position
 * picks genres, both in the name list and in the drill-down match.
 */
private val REMOTE_TABS = listOf("All", "Artists", "Albums", "Genre")

/**
 * A peer's library: tabs All/Artists/Albums/Genre and a search field; tapping a name drills in to its
 * tracks, tapping a track plays it, long-pressing one opens a sheet with Play.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoteLibraryScreen(
    viewModel: RemoteLibraryViewModel,
    onPlayTrack: (RemoteTrack, String, List<RemoteTrack>) -> Unit,
    onBack: () -> Unit,
) {
    val allTracks by viewModel.allTracks.collectAsStateWithLifecycle()
    val filteredTracks by viewModel.filteredTracks.collectAsStateWithLifecycle()
    val artists by viewModel.artists.collectAsStateWithLifecycle()
    val albums by viewModel.albums.collectAsStateWithLifecycle()
    val genres by viewModel.genres.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    // These are held as State objects rather than delegated, so callbacks and item content read
    // the current value when they run.
    val selectedPeerUuid = viewModel.selectedPeerUuid.collectAsStateWithLifecycle()
    val favouriteIds = viewModel.favouriteIds.collectAsStateWithLifecycle()
    val selectedTab = remember { mutableStateOf(0) }
    // Null means no drill-down; otherwise the first value is read like a tab index (1 artist, 2
    // album, else genre) and the second is the name to match.
    val drillDown = remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Holds the long-pressed track with the list it was shown in, so Play queues that list; null
    // hides the sheet.
    val longPressedTrack = remember { mutableStateOf<Pair<RemoteTrack, List<RemoteTrack>>?>(null) }

    // System back first leaves a drill-down, and only when none is open does it fall through to
    // the activity's handler.
    BackHandler(enabled = drillDown.value != null) { drillDown.value = null }
    // Runs on first composition and whenever the tab or drill-down changes, so opening the screen,
    // switching tabs or drilling in always starts with an empty search.
    LaunchedEffect(selectedTab.value, drillDown.value) { viewModel.query.value = "" }

    longPressedTrack.value?.let { (track, displayed) ->
        ModalBottomSheet(onDismissRequest = { longPressedTrack.value = null }) {
            ListItem(headlineContent = { Text(track.title) })
            HorizontalDivider()
            ListItem(
                headlineContent = { Text("Play") },
                leadingContent = { PlayIcon() },
                modifier = Modifier.clickable {
                    // The sheet closes after the track is handed to onPlayTrack.
                    onPlayTrack(track, selectedPeerUuid.value ?: "", displayed)
                    longPressedTrack.value = null
                },
            )
        }
    }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(drillDown.value?.second ?: "Remote library") },
                    navigationIcon = {
                        IconButton(onClick = { if (drillDown.value != null) drillDown.value = null else onBack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                    },
                )
                // Tabs are hidden during a drill-down, and the title shows the drilled-into name
                // instead.
                if (drillDown.value == null) {
                    ScrollableTabRow(selectedTabIndex = selectedTab.value, edgePadding = 0.dp) {
                        REMOTE_TABS.forEachIndexed { index, title ->
                            Tab(
                                selected = selectedTab.value == index,
                                onClick = { selectedTab.value = index },
                                text = { Text(title) },
                            )
                        }
                    }
                }
            }
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Writes straight to the view model's query; the name and drill-down filters below
            // read it back on the next composition.
            OutlinedTextField(
                value = query,
                onValueChange = { viewModel.query.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                singleLine = true,
                placeholder = { Text("Search") },
            )
            val drill = drillDown.value
            // On tab 0 this still computes genre names, but they are never listed because
            // displayed is non-null there. Matching is by case-insensitive substring, so the query
            // "ro" keeps both "Rock" and "Electro".
            val names = when (selectedTab.value) {
                1 -> artists
                2 -> albums
                else -> genres
            }.filter { it.contains(query, ignoreCase = true) }
            // A drill-down takes precedence over the tab; null here means a name list is shown.
            val displayed = when {
                // The match is exact and case-sensitive on one field, so drilling into "Rock"
                // skips tracks tagged "rock", and tracks whose field is null never match.
                drill != null -> allTracks.filter {
                    drill.second == when (drill.first) {
                        1 -> it.artist
                        2 -> it.album
                        else -> it.genre
                    }
                }.filterLocally(query)
                // Tab 0 lists filteredTracks as the view model gives them, with no further
                // filtering here.
                selectedTab.value == 0 -> filteredTracks
                else -> null
            }
            // One message covers both kinds of list, shown above the empty LazyColumn rather than
            // in its place.
            if ((displayed ?: names).isEmpty()) {
                Text(if (query.isBlank()) "No tracks." else "No results.", modifier = Modifier.padding(16.dp))
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                if (displayed != null) {
                    items(
                        displayed.size,
                        key = RemoteTrackItemKey(
                            { (it as RemoteTrack).id },
                            displayed,
                        ),
                        contentType = RemoteTrackItemContentType(
                            RemoteLibraryScreenRemoteLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure7x31x14x13x1,
                            displayed,
                        ),
                    ) { index ->
                        RemoteTrackItemContent(
                            displayed, onPlayTrack, selectedPeerUuid, displayed, viewModel, favouriteIds, longPressedTrack,
                        ).invoke(this, index, currentComposer, 0)
                    }
                } else {
                    items(
                        names.size,
                        key = RemoteCategoryItemKey({ it!! }, names),
                        contentType = RemoteCategoryItemContentType(
                            RemoteLibraryScreenRemoteLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure7x31x21x20x1,
                            names,
                        ),
                    ) { index ->
                        val name = names[index]
                        // A tap and a long press on a name both get the same kind of action, built
                        // from the name, the tab and the drill-down state.
                        CategoryListItem(
                            name = name,
                            onClick = DrillDownAction(name, selectedTab, drillDown),
                            onLongClick = DrillDownAction(name, selectedTab, drillDown),
                        )
                    }
                }
            }
        }
    }
}
