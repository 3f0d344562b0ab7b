package com.quatavex.sgmusiclibrary.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity
import com.quatavex.sgmusiclibrary.ui.LibraryViewModel
import kotlinx.coroutines.flow.Flow

private val TABS = listOf("All", "Artists", "Albums", "Genre", "Year")

// Drill-down kind for the state held below: 1 = artist, 2 = album, 3 = genre, 4 = year. 0 (All) never
// drills down.

/**
 * Library browser with a top toggle (All/Artists/Albums/Genre/Year) and a search field: tapping a category
 * drills in to its tracks (with a search field still available inside), and long-pressing a category row
 * opens a "Play all"/"Add all to queue" action sheet. The category tabs get an alphabetical side index
 * strip. Each top-level tab keeps its own scroll position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(
    viewModel: LibraryViewModel,
    onPlayTrack: (TrackWithNames, List<TrackWithNames>) -> Unit,
    onAddToQueue: (List<TrackWithNames>) -> Unit,
    onAddFiles: () -> Unit,
    onAddFolder: () -> Unit,
    onRemoteDevices: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val allTracks by viewModel.tracks.collectAsStateWithLifecycle()
    val artists by viewModel.artists.collectAsStateWithLifecycle()
    val albums by viewModel.albums.collectAsStateWithLifecycle()
    val genres by viewModel.genres.collectAsStateWithLifecycle()
    val years by viewModel.years.collectAsStateWithLifecycle()

    var selectedTab by remember { mutableStateOf(0) }
    var drillDown by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var drillDownTracks by remember { mutableStateOf<List<TrackWithNames>>(emptyList()) }
    var searchText by remember { mutableStateOf("") }

    // Each top-level tab keeps its own scroll position.
    val tabListStates = remember { List(TABS.size) { LazyListState() } }

    var longPressedTrack by remember {
        mutableStateOf<Pair<TrackWithNames, List<TrackWithNames>>?>(null)
    }
    var longPressedCategory by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var menuExpanded by remember { mutableStateOf(false) }
    var sortMenuExpanded by remember { mutableStateOf(false) }
    var showWatchedFolders by remember { mutableStateOf(false) }

    // While a drill-down is open, back returns to the tab list instead of leaving the library.
    BackHandler(enabled = drillDown != null) { drillDown = null }

    LaunchedEffect(selectedTab, drillDown) { searchText = "" }

    // Loads the tracks of the drilled-down category.
    LaunchedEffect(drillDown) {
        val kindAndName = drillDown
        if (kindAndName == null) {
            drillDownTracks = emptyList()
            return@LaunchedEffect
        }
        val (kind, selection) = kindAndName
        val flow: Flow<List<TrackWithNames>> = when (kind) {
            1 -> viewModel.tracksForArtist(selection)
            2 -> viewModel.tracksForAlbum(selection)
            3 -> viewModel.tracksForGenre(selection)
            4 -> viewModel.tracksForYear(selection)
            else -> return@LaunchedEffect
        }
        flow.collect { drillDownTracks = it }
    }

    if (showWatchedFolders) {
        WatchedFoldersDialog(
            viewModel = viewModel,
            onAddFolder = onAddFolder,
            onDismiss = { showWatchedFolders = false },
        )
    }
    longPressedTrack?.let { (track, queue) ->
        TrackActionsSheet(
            track = track,
            trackQueue = queue,
            onPlay = onPlayTrack,
            onAddToQueue = onAddToQueue,
            onDismiss = { longPressedTrack = null },
        )
    }
    longPressedCategory?.let { (kind, name) ->
        CategoryActionsSheet(
            kind = kind,
            categoryName = name,
            viewModel = viewModel,
            onPlayAll = { tracks -> if (tracks.isNotEmpty()) onPlayTrack(tracks.first(), tracks) },
            onAddAll = onAddToQueue,
            onDismiss = { longPressedCategory = null },
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            if (drillDown != null) {
                TopAppBar(
                    title = { DrillDownTopBarTitle(drillDown) },
                    navigationIcon = {
                        DrillDownTopBarNavigation(drillDown) { drillDown = null }
                    },
                )
            } else {
                Column {
                    TopAppBar(
                        title = { LibraryAppBarTitle() },
                        actions = {
                            IconButton(onClick = { sortMenuExpanded = true }) {
                                LibrarySortIcon()
                            }
                            IconButton(onClick = { menuExpanded = true }) {
                                LibraryMenuIcon()
                            }
                            DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                                DropdownMenuItem(
                                    text = { Text("Add files") },
                                    onClick = {
                                        menuExpanded = false
                                        onAddFiles()
                                    },
                                )
                                DropdownMenuItem(
                                    text = { Text("Add folder") },
                                    onClick = {
                                        menuExpanded = false
                                        onAddFolder()
                                    },
                                )
                                DropdownMenuItem(
                                    text = { Text("Watched folders") },
                                    onClick = {
                                        menuExpanded = false
                                        showWatchedFolders = true
                                    },
                                )
                                DropdownMenuItem(
                                    text = { Text("Remote devices") },
                                    onClick = {
                                        menuExpanded = false
                                        onRemoteDevices()
                                    },
                                )
                            }
                        },
                    )
                    // Scrollable so that all five tabs stay reachable on narrow screens.
                    ScrollableTabRow(selectedTabIndex = selectedTab, edgePadding = 0.dp) {
                        TABS.forEachIndexed { index, title ->
                            Tab(
                                selected = selectedTab == index,
                                onClick = {
                                    selectedTab = index
                                    drillDown = null
                                },
                                text = { Text(title) },
                            )
                        }
                    }
                }
            }
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                singleLine = true,
                placeholder = {
                    Text(if (drillDown != null) "Search ${drillDown?.second}" else "Search ${TABS[selectedTab]}")
                },
                leadingIcon = { LibrarySearchIcon() },
                trailingIcon = {
                    if (searchText.isNotEmpty()) {
                        IconButton(onClick = { searchText = "" }) { LibraryClearIcon() }
                    }
                },
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                ),
            )

            when {
                drillDown != null -> {
                    val tracks = drillDownTracks
                    val filtered = if (searchText.isBlank()) tracks else tracks.filter {
                        it.title.contains(searchText, ignoreCase = true) ||
                            (it.artist?.contains(searchText, ignoreCase = true) == true) ||
                            (it.album?.contains(searchText, ignoreCase = true) == true)
                    }
                    if (filtered.isEmpty()) {
                        Text(
                            if (tracks.isEmpty()) "No tracks." else "No results.",
                            modifier = Modifier.padding(16.dp),
                        )
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            items(filtered, key = { it.id }) { track ->
                                TrackListItem(
                                    track = track,
                                    onClick = { onPlayTrack(track, filtered) },
                                    onLongClick = { longPressedTrack = track to filtered },
                                )
                            }
                        }
                    }
                }
                selectedTab == 0 -> {
                    val tracks = allTracks
                    val filtered = if (searchText.isBlank()) tracks else tracks.filter {
                        it.title.contains(searchText, ignoreCase = true) ||
                            (it.artist?.contains(searchText, ignoreCase = true) == true) ||
                            (it.album?.contains(searchText, ignoreCase = true) == true)
                    }
                    if (filtered.isEmpty()) {
                        Text(
                            if (tracks.isEmpty()) {
                                "No tracks yet — use the ⋮ menu to add files or a folder to scan."
                            } else {
                                "No results."
                            },
                            modifier = Modifier.padding(16.dp),
                        )
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize(), state = tabListStates[0]) {
                            items(filtered, key = { it.id }) { track ->
                                TrackListItem(
                                    track = track,
                                    onClick = { onPlayTrack(track, filtered) },
                                    onLongClick = { longPressedTrack = track to filtered },
                                )
                            }
                        }
                    }
                }
                else -> {
                    val entries = when (selectedTab) {
                        1 -> artists
                        2 -> albums
                        3 -> genres
                        else -> years
                    }
                    val filtered = if (searchText.isBlank()) {
                        entries
                    } else {
                        entries.filter { it.contains(searchText, ignoreCase = true) }
                    }
                    if (filtered.isEmpty()) {
                        Text(
                            if (entries.isEmpty()) {
                                "No tracks yet — use the ⋮ menu to add files or a folder to scan."
                            } else {
                                "No results."
                            },
                            modifier = Modifier.padding(16.dp),
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxSize()) {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = tabListStates[selectedTab],
                            ) {
                                items(filtered, key = { it }) { name ->
                                    CategoryListItem(
                                        name = name,
                                        onClick = { drillDown = selectedTab to name },
                                        onLongClick = { longPressedCategory = selectedTab to name },
                                    )
                                }
                            }
                            // Alphabetical side index along the right edge that scrolls this tab's list.
                            val coroutineScope = rememberCoroutineScope()
                            AlphaIndexBar(
                                entries = filtered,
                                listState = tabListStates[selectedTab],
                                coroutineScope = coroutineScope,
                                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Collects the full track list for [categoryName] via the same per-category flows [LibraryScreen]'s
 * drill-down uses, so both actions run against the complete list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoryActionsSheet(
    kind: Int,
    categoryName: String,
    viewModel: LibraryViewModel,
    onPlayAll: (List<TrackWithNames>) -> Unit,
    onAddAll: (List<TrackWithNames>) -> Unit,
    onDismiss: () -> Unit,
) {
    var tracks by remember { mutableStateOf<List<TrackWithNames>?>(null) }
    LaunchedEffect(kind, categoryName) {
        val flow: Flow<List<TrackWithNames>> = when (kind) {
            1 -> viewModel.tracksForArtist(categoryName)
            2 -> viewModel.tracksForAlbum(categoryName)
            3 -> viewModel.tracksForGenre(categoryName)
            4 -> viewModel.tracksForYear(categoryName)
            else -> return@LaunchedEffect
        }
        flow.collect { tracks = it }
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        ListItem(headlineContent = { Text(categoryName) })
        HorizontalDivider()
        val list = tracks
        if (list == null) {
            Box(modifier = Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            val noun = if (list.size == 1) "track" else "tracks"
            ListItem(
                headlineContent = { Text("Play all") },
                supportingContent = { Text("${list.size} $noun") },
                leadingContent = { Icon(Icons.Filled.PlayArrow, contentDescription = null) },
                modifier = Modifier.clickable(enabled = list.isNotEmpty()) {
                    onPlayAll(list)
                    onDismiss()
                },
            )
            ListItem(
                headlineContent = { Text("Add all to queue") },
                supportingContent = { Text("${list.size} $noun") },
                leadingContent = { Icon(Icons.Filled.Add, contentDescription = null) },
                modifier = Modifier.clickable(enabled = list.isNotEmpty()) {
                    onAddAll(list)
                    onDismiss()
                },
            )
        }
    }
}

@Composable
private fun WatchedFoldersDialog(
    viewModel: LibraryViewModel,
    onAddFolder: () -> Unit,
    onDismiss: () -> Unit,
) {
    val folders by viewModel.watchedFolders.collectAsStateWithLifecycle()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onAddFolder()
            }) { Text("Add folder") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Close") }
        },
        title = { Text("Watched folders") },
        text = {
            Column {
                if (folders.isEmpty()) {
                    Text("No folders yet.")
                }
                folders.forEach { folder ->
                    WatchedFolderRow(entity = folder, onRemove = { viewModel.removeWatchedFolder(folder) })
                }
            }
        },
    )
}

@Composable
private fun WatchedFolderRow(entity: WatchedFolderEntity, onRemove: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(entity.displayName, modifier = Modifier.weight(1f))
        IconButton(onClick = onRemove) { LibraryRemoveIcon() }
    }
}
