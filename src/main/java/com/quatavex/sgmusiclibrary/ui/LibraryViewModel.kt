/*
 * Exposes the local library to the UI as StateFlows that start eagerly in viewModelScope, each
 * beginning as an empty list. The track list recomputes from the latest query and sort order, and
 * transformLatest cancels a running transform when either changes. Writes for favourites and
 * folder removal run as launched coroutines, and the observed lists update when Room emits the
 * changed rows.
 */
package com.quatavex.sgmusiclibrary.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quatavex.sgmusiclibrary.data.db.LibraryDatabase
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class LibraryViewModel(val db: LibraryDatabase) : ViewModel() {
    private val query = MutableStateFlow("")
    private val _sortOrder = MutableStateFlow(TrackSortOrder.ALPHABETICAL)
    val sortOrder: StateFlow<TrackSortOrder> = _sortOrder

    /**
     * The unchecked cast is what types the transformed flow as a list of tracks.
     */
    @Suppress("UNCHECKED_CAST")
    val tracks: StateFlow<List<TrackWithNames>> =
        (combine(query, _sortOrder, LibraryViewModelTracksClosure())
            .transformLatest(LibraryViewModelFlatMapLatestClosure(this)) as Flow<List<TrackWithNames>>)
            .stateInList()

    val artists = db.trackDao().observeDistinctArtists().stateInList()
    val albums = db.trackDao().observeDistinctAlbums().stateInList()
    val genres = db.trackDao().observeDistinctGenres().stateInList()
    val years = db.trackDao().observeDistinctYears().stateInList()
    val watchedFolders = db.watchedFolderDao().observeAll().stateInList()

    /**
     * Each call returns a fresh Flow from the DAO rather than a shared StateFlow.
     */
    fun tracksForArtist(artist: String) = db.trackDao().observeByArtist(artist)
    fun tracksForAlbum(album: String) = db.trackDao().observeByAlbum(album)
    fun tracksForGenre(genre: String) = db.trackDao().observeByGenre(genre)
    fun tracksForYear(year: String) = db.trackDao().observeByYear(year)

    fun setSortOrder(order: TrackSortOrder) {
        _sortOrder.value = order
    }

    /**
     * The new value is the opposite of the flag in the passed row, so a row that shows a favourite
     * becomes not favourite.
     */
    fun toggleFavourite(track: TrackWithNames) {
        viewModelScope.launch { db.trackDao().setFavourite(track.id, !track.track.isFavourite) }
    }

    fun removeWatchedFolder(folder: WatchedFolderEntity) {
        viewModelScope.launch { db.watchedFolderDao().delete(folder) }
    }

    private fun <T> Flow<List<T>>.stateInList() = stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
