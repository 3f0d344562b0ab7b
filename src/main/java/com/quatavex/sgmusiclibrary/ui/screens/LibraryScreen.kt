/*
 * Shows the music library as five tabs (all tracks or category names) with a search field, driven
 * by flows collected from LibraryViewModel. LibraryScreen keeps all UI state locally: the tab
 * index, a drill-down pair of kind and name, the search text, the long-pressed track or category,
 * and the menu and dialog flags. Tapping a category row sets the drill-down pair, and an effect
 * turns that pair into a per-category track flow. Long-pressing a row sets a pair that opens
 * CategoryActionsSheet, which collects the same kind of flow itself. Playing, queueing and file
 * picking go out through the caller's callbacks, while watched folders are listed and removed
 * through the view model.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity
import com.quatavex.sgmusiclibrary.ui.LibraryViewModel
import com.quatavex.sgmusiclibrary.ui.TrackSortOrder
import kotlinx.coroutines.flow.Flow

/**
 * Tab titles, indexed by selectedTab. Indices 1–4 line up with the drill-down kinds, the size sets
 * how many list states are kept, and the title fills the search placeholder, e.g. tab 2 shows
 * "Search Albums".
 */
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
    // Each list is collected with lifecycle awareness, so collection pauses while the screen is
    // below STARTED and resumes with the latest value. The category lists hold plain names, since
    // they are filtered with String.contains.
    val allTracks by viewModel.tracks.collectAsStateWithLifecycle()
    val artists by viewModel.artists.collectAsStateWithLifecycle()
    val albums by viewModel.albums.collectAsStateWithLifecycle()
    val genres by viewModel.genres.collectAsStateWithLifecycle()
    val years by viewModel.years.collectAsStateWithLifecycle()

    // The MutableState object is kept as well as the delegated var because the category row
    // content receives the holder itself and writes to it.
    val selectedTabState = remember { mutableStateOf(0) }
    var selectedTab by selectedTabState
    // Null means the tab list is showing. Otherwise it holds a kind and a category name, e.g. (3,
    // "Jazz") for the Jazz genre.
    val drillDownState = remember { mutableStateOf<Pair<Int, String>?>(null) }
    var drillDown by drillDownState
    // Written only by the drill-down effect below, which resets it to empty only when the
    // drill-down closes.
    var drillDownTracks by remember { mutableStateOf<List<TrackWithNames>>(emptyList()) }
    // One query shared by every view. The effect below clears it on each change of tab or
    // drill-down.
    var searchText by remember { mutableStateOf("") }

    // Each top-level tab keeps its own scroll position.
    val tabListStates = remember { List(TABS.size) { LazyListState() } }

    // Holds the pressed track together with the list it was shown in, so Play in the sheet can use
    // that list as the queue. The holder is passed into trackItems so rows can set it.
    val longPressedTrackState = remember {
        mutableStateOf<Pair<TrackWithNames, List<TrackWithNames>>?>(null)
    }
    var longPressedTrack by longPressedTrackState
    // A non-null value (kind, name) shows CategoryActionsSheet for that category until the sheet
    // clears it.
    val longPressedCategoryState = remember { mutableStateOf<Pair<Int, String>?>(null) }
    var longPressedCategory by longPressedCategoryState
    // Flags for the overflow menu, the sort menu and the watched-folders dialog.
    var menuExpanded by remember { mutableStateOf(false) }
    var sortMenuExpanded by remember { mutableStateOf(false) }
    var showWatchedFolders by remember { mutableStateOf(false) }

    // While a drill-down is open, back returns to the tab list instead of leaving the library.
    BackHandler(enabled = drillDown != null) { drillDown = null }

    // Restarts on any change of either key, including going back to the list, so a query typed in
    // one view never filters another.
    LaunchedEffect(selectedTab, drillDown) { searchText = "" }

    // Loads the tracks of the drilled-down category.
    LaunchedEffect(drillDown) {
        // The effect is cancelled and relaunched whenever drillDown changes, which also stops the
        // previous collect. As a result, only the current category's flow writes drillDownTracks.
        val kindAndName = drillDown
        if (kindAndName == null) {
            drillDownTracks = emptyList()
            return@LaunchedEffect
        }
        val (kind, selection) = kindAndName
        // Picks the view model flow by kind. Any other kind returns without touching
        // drillDownTracks.
        val flow: Flow<List<TrackWithNames>> = when (kind) {
            1 -> viewModel.tracksForArtist(selection)
            2 -> viewModel.tracksForAlbum(selection)
            3 -> viewModel.tracksForGenre(selection)
            4 -> viewModel.tracksForYear(selection)
            else -> return@LaunchedEffect
        }
        // collect suspends until the effect is cancelled. Each emission replaces the list, so
        // library changes appear while the drill-down is open.
        flow.collect { drillDownTracks = it }
    }

    // Dialog and sheets are placed outside the Scaffold and shown only while their state is set.
    // Their dismiss callbacks clear that state.
    if (showWatchedFolders) {
        WatchedFoldersDialog(
            viewModel = viewModel,
            onAddFolder = onAddFolder,
            onDismiss = { showWatchedFolders = false },
        )
    }
    // Destructuring gives the track and its surrounding list. Dismissing sets the state back to
    // null, which removes the sheet.
    longPressedTrack?.let { (track, queue) ->
        TrackActionsSheet(
            track = track,
            trackQueue = queue,
            onPlay = onPlayTrack,
            onAddToQueue = onAddToQueue,
            onDismiss = { longPressedTrack = null },
        )
    }
    // Play all becomes onPlayTrack with the first track and the whole list, e.g. [a, b, c] gives
    // onPlayTrack(a, [a, b, c]). An empty list does nothing.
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

    // The top bar has two forms: a title with a back arrow while drilled down, otherwise the
    // Library bar with menus and the tab row.
    Scaffold(
        modifier = modifier,
        topBar = {
            if (drillDown != null) {
                // The back arrow clears drillDown, the same thing the BackHandler does for the
                // system back gesture.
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
                            DropdownMenu(expanded = sortMenuExpanded, onDismissRequest = { sortMenuExpanded = false }) {
                                // One entry per sort order, with the label built from the enum
                                // name. For example, a name ARTIST_NAME becomes "artist_name",
                                // then "artist name", then "Artist name". Picking an entry closes
                                // the menu and hands the order to the view model.
                                TrackSortOrder.entries.forEach { order ->
                                    DropdownMenuItem(
                                        text = { Text(order.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }) },
                                        onClick = {
                                            sortMenuExpanded = false
                                            viewModel.setSortOrder(order)
                                        },
                                    )
                                }
                            }
                            IconButton(onClick = { menuExpanded = true }) {
                                LibraryMenuIcon()
                            }
                            DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                                // Every entry closes the menu first and then acts, so the menu is
                                // gone before a picker or another screen opens.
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
                                // Unlike the other entries, this one is handled here by opening
                                // WatchedFoldersDialog, not through a callback.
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
                        // Selecting a tab also clears drillDown. Together with the effect keyed on
                        // both values, this resets the search.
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
            // The single search field serves all views. Its placeholder names the drilled-down
            // category if there is one, otherwise the current tab.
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

            // Branch order matters: an open drill-down wins over the tab, then tab 0 shows all
            // tracks, and tabs 1–4 show category names.
            when {
                drillDown != null -> {
                    val tracks = drillDownTracks
                    // A blank query keeps the whole list. Otherwise a track matches if its title,
                    // artist or album contains the query, ignoring case, e.g. "ar" matches artist
                    // "Carla". A null artist or album never matches.
                    val filtered = if (searchText.isBlank()) tracks else tracks.filter {
                        it.title.contains(searchText, ignoreCase = true) ||
                            (it.artist?.contains(searchText, ignoreCase = true) == true) ||
                            (it.album?.contains(searchText, ignoreCase = true) == true)
                    }
                    // Tells "No tracks." (the category has none) apart from "No results." (the
                    // query hid them all).
                    if (filtered.isEmpty()) {
                        Text(
                            if (tracks.isEmpty()) "No tracks." else "No results.",
                            modifier = Modifier.padding(16.dp),
                        )
                    } else {
                        // No list state is passed here, so each drill-down starts at the top and
                        // its scroll is not kept.
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            trackItems(filtered, onPlayTrack, viewModel, longPressedTrackState)
                        }
                    }
                }
                selectedTab == 0 -> {
                    val tracks = allTracks
                    // Uses the same match rule as the drill-down filter. The two must be changed
                    // together to behave alike.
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
                        // Uses tab 0's remembered state, so the scroll position survives switching
                        // tabs or drilling down and back.
                        LazyColumn(modifier = Modifier.fillMaxSize(), state = tabListStates[0]) {
                            trackItems(filtered, onPlayTrack, viewModel, longPressedTrackState)
                        }
                    }
                }
                else -> {
                    // Tab 4, and any index past it, falls through to years.
                    val entries = when (selectedTab) {
                        1 -> artists
                        2 -> albums
                        3 -> genres
                        else -> years
                    }
                    val filtered = if (searchText.isBlank()) {
                        entries
                    } else {
                        // Category names are matched by substring, ignoring case, e.g. "roc" keeps
                        // "Rock" and "Progressive rock".
                        entries.filter { it.contains(searchText, ignoreCase = true) }
                    }
                    // An empty category list shows the same first-use hint as the All tab, since
                    // such a list is empty when no tracks are in the library.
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
                        // The Box lets the index bar overlay the right edge of the list rather
                        // than taking width from it.
                        Box(modifier = Modifier.fillMaxSize()) {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = tabListStates[selectedTab],
                            ) {
                                // Rows are addressed by index into the filtered names. The row
                                // content receives the filtered list and the holders for tab,
                                // long-press and drill-down state, so a tap or long-press on a row
                                // writes those states directly.
                                items(
                                    filtered.size,
                                    key = CategoryItemKey({ it }, filtered),
                                    contentType = CategoryItemContentType(
                                        LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x1,
                                        filtered,
                                    ),
                                ) { index ->
                                    LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x4(
                                        filtered, selectedTabState, longPressedCategoryState, drillDownState,
                                    ).invoke(this, index, currentComposer, 0)
                                }
                            }
                            // Alphabetical side index along the right edge that scrolls this tab's list.
                            val coroutineScope = rememberCoroutineScope()
                            // Receives the same filtered list and the same tab list state as the
                            // LazyColumn above, plus a scope remembered here for launching
                            // scrolls.
                            AlphaIndexBar(
                                items = filtered,
                                listState = tabListStates[selectedTab],
                                scope = coroutineScope,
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
    // Null means still loading and shows a spinner. An empty list is a loaded category with no
    // tracks.
    var tracks by remember { mutableStateOf<List<TrackWithNames>?>(null) }
    // Keyed on kind and name, so a different category restarts collection, and every emission
    // replaces the list.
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
    // skipPartiallyExpanded opens the sheet fully in one step, so both actions are visible
    // straight away.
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
            // Singular only for exactly one, e.g. "1 track", "0 tracks", "12 tracks".
            val noun = if (list.size == 1) "track" else "tracks"
            ListItem(
                headlineContent = { Text("Play all") },
                supportingContent = { Text("${list.size} $noun") },
                leadingContent = { Icon(Icons.Filled.PlayArrow, contentDescription = null) },
                modifier = Modifier.clickable(enabled = list.isNotEmpty()) {
                    // Acts on the list loaded at the moment of the tap, then dismisses, which
                    // clears the long-pressed category and removes the sheet.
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

/**
 * Lists the watched folders from the view model flow, with a remove button on each and a button to
 * add another folder.
 */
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
                // Removal goes through the view model. The row disappears once the watchedFolders
                // flow emits the updated list.
                folders.forEach { folder ->
                    WatchedFolderRow(entity = folder, onRemove = { viewModel.removeWatchedFolder(folder) })
                }
            }
        },
    )
}

/**
 * One folder: its display name takes all remaining width, so the remove button stays at the end of
 * the row.
 */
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

/** The track list of the All tab and of a drill-down: one [TrackRow] per track. */
private fun LazyListScope.trackItems(
    filtered: List<TrackWithNames>,
    onPlayTrack: (TrackWithNames, List<TrackWithNames>) -> Unit,
    viewModel: LibraryViewModel,
    longPressedTrack: MutableState<Pair<TrackWithNames, List<TrackWithNames>>?>,
) = items(
    filtered.size,
    key = TrackItemKey({ it.id }, filtered),
    contentType = TrackItemContentType(
        LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x9x8x1,
        filtered,
    ),
) { index ->
    TrackItemContent(
        filtered, onPlayTrack, filtered, viewModel, longPressedTrack,
    ).invoke(this, index, currentComposer, 0)
}

/** A name of the Artists, Albums, Genre or Year tab: tap drills down, long-press opens its actions. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CategoryListItem(name: String, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable gives the tap and long-press paths on the whole row. The padding is
    // applied after it, so the padded area also responds to touches.
    Row(
        modifier = Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(16.dp, 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Long names are cut to one line with an ellipsis, keeping the arrow icon visible.
        Text(
            name,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge,
        )
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // A divider follows each row, so consecutive items are visually separated.
    HorizontalDivider()
}

/**
 * Actions for one track: Play passes the track together with the list it came from as the queue,
 * while Add to queue passes only that track.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TrackActionsSheet(
    track: TrackWithNames,
    trackQueue: List<TrackWithNames>,
    onPlay: (TrackWithNames, List<TrackWithNames>) -> Unit,
    onAddToQueue: (List<TrackWithNames>) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        ListItem(headlineContent = { Text(track.title) })
        HorizontalDivider()
        ListItem(
            headlineContent = { Text("Play") },
            leadingContent = { Icon(Icons.Filled.PlayArrow, contentDescription = null) },
            modifier = Modifier.clickable {
                // Calls the callback first, then dismisses, which clears longPressedTrack and
                // closes the sheet.
                onPlay(track, trackQueue)
                onDismiss()
            },
        )
        ListItem(
            headlineContent = { Text("Add to queue") },
            leadingContent = { Icon(Icons.Filled.Add, contentDescription = null) },
            modifier = Modifier.clickable {
                // Wraps the single track in a list to match the callback, which also takes whole
                // lists from Add all.
                onAddToQueue(listOf(track))
                onDismiss()
            },
        )
    }
}

/**
 * Shows the drilled-down category name, or an empty title if there is none.
 */
@Composable
private fun DrillDownTopBarTitle(drillDown: Pair<Int, String>?) {
    Text(drillDown?.second.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/**
 * The back button's content description includes the category name, so screen readers announce
 * which view it leaves.
 */
@Composable
private fun DrillDownTopBarNavigation(drillDown: Pair<Int, String>?, onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back from ${drillDown?.second}")
    }
}

/**
 * The small composables below keep the fixed titles, icons and content descriptions used by the
 * bars and rows above. Decorative icons pass a null description.
 */
@Composable
private fun LibraryAppBarTitle() = Text("Library")

@Composable
private fun LibrarySortIcon() = Icon(Icons.AutoMirrored.Filled.List, contentDescription = "Sort")

@Composable
private fun LibraryMenuIcon() = Icon(Icons.Filled.MoreVert, contentDescription = "More")

@Composable
private fun LibrarySearchIcon() = Icon(Icons.Filled.Search, contentDescription = null)

@Composable
private fun LibraryClearIcon() = Icon(Icons.Filled.Clear, contentDescription = "Clear")

@Composable
private fun LibraryRemoveIcon() = Icon(Icons.Filled.Delete, contentDescription = "Remove")
