/*
 * Maps cached peer tracks to and from the remote track model and holds one peer's library for the
 * UI. loadLibrary shows the database cache in allTracks first. It then collects the peer's live
 * stream, writes the result back to the cache, and only after that loads the peer's favourite ids.
 * filteredTracks is derived from allTracks and query, while artists, albums and genres are derived
 * from allTracks alone. toggleFavourite relies on selectedPeerUuid, which only loadLibrary sets.
 */
package com.quatavex.sgmusiclibrary.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quatavex.sgmusiclibrary.data.db.LibraryDatabase
import com.quatavex.sgmusiclibrary.data.db.entity.CachedRemoteTrackEntity
import com.quatavex.sgmusiclibrary.remote.RemoteManager
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

// ── Mappers ───────────────────────────────────────────────────────────────────

internal fun CachedRemoteTrackEntity.toRemoteTrack() = RemoteTrack(
    id           = id,
    title        = title,
    artist       = artist,
    album        = album,
    track_number = trackNumber,
    duration     = duration,
    genre        = genre,
    year         = year,
)

/**
 * RemoteTrack carries no peer, so the caller supplies peerUuid; loadLibrary passes the peer whose
 * live list it is caching.
 */
internal fun RemoteTrack.toCacheEntity(peerUuid: String) = CachedRemoteTrackEntity(
    peerUuid     = peerUuid,
    id           = id,
    title        = title,
    artist       = artist,
    album        = album,
    trackNumber  = track_number,
    duration     = duration,
    genre        = genre,
    year         = year,
)

/**
 * Case-insensitive substring match on title, artist or album, where a null artist or album never
 * matches; for example, q "bea" matches the title "Beat It".
 */
internal fun List<RemoteTrack>.filterLocally(q: String) = filter { track ->
    track.title.contains(q, ignoreCase = true) ||
        (track.artist != null && track.artist.contains(q, ignoreCase = true)) ||
        (track.album  != null && track.album.contains(q,  ignoreCase = true))
}

/**
 * A peer's library: its cached list first, then the live one; the filtered list searches locally
 * first, then on the peer. Favourites are the peer's own.
 */
class RemoteLibraryViewModel(
    val db: LibraryDatabase,
    val remoteManager: RemoteManager,
) : ViewModel() {
    val selectedPeerUuid = MutableStateFlow<String?>(null)
    val allTracks = MutableStateFlow<List<RemoteTrack>>(emptyList())
    val query = MutableStateFlow("")
    private val _favouriteIds = MutableStateFlow<Set<Long>>(emptySet())
    val favouriteIds: StateFlow<Set<Long>> = _favouriteIds
    /**
     * Kept so that a new loadLibrary call cancels the previous peer's load before it can overwrite
     * allTracks or the cache.
     */
    private var loadJob: Job? = null

    /**
     * transformLatest cancels an unfinished transform whenever allTracks or query emits again;
     * Eagerly starts collecting at once, and the value stays empty until the first result.
     */
    val filteredTracks: StateFlow<List<RemoteTrack>> = combine(allTracks, query, RemoteLibraryViewModelFilteredTracksClosure())
        .transformLatest(RemoteLibraryViewModelFlatMapLatestClosure(this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val artists = flow { allTracks.collect(ArtistListCollector(this)) }.stateInList()
    val albums = flow { allTracks.collect(AlbumListCollector(this)) }.stateInList()
    val genres = flow { allTracks.collect(GenreListCollector(this)) }.stateInList()

    /** Shows [peerUuid]'s cached tracks, then its live list, which replaces the cache. */
    fun loadLibrary(peerUuid: String) {
        selectedPeerUuid.value = peerUuid
        // Cleared so the previous peer's favourite ids are never shown against the new peer's
        // tracks.
        _favouriteIds.value = emptySet()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val dao = db.cachedRemoteTrackDao()
            // The cached list is shown immediately, and it is empty for a peer that has never been
            // cached.
            allTracks.value = dao.getForPeer(peerUuid).map { it.toRemoteTrack() }
            // Without a session, loading stops after the cache, and favourites stay empty.
            val session = remoteManager.getSession(peerUuid) ?: return@launch
            val tracksRef = AtomicReference<List<RemoteTrack>?>(null)
            try {
                session.queryStream("").collect(LiveLibraryCollector(tracksRef, this@RemoteLibraryViewModel))
                // The cache is replaced only if the collector stored a list; if it stays null, the
                // old cache is kept.
                tracksRef.get()?.let { tracks -> dao.replaceForPeer(peerUuid, tracks.map { it.toCacheEntity(peerUuid) }) }
                // This runs only after the live stream finishes, and a failure there skips it.
                session.queryStream("", "favourites").collect { favourites -> _favouriteIds.value = favourites.map { it.id }.toSet() }
            } catch (e: Exception) {
                // An unreachable peer leaves the cached list shown.
            }
        }
    }

    fun toggleFavourite(id: Long) {
        val peerUuid = selectedPeerUuid.value ?: return
        // Optimistic update: for id 7 with favourites {3}, favourite is true and the set becomes
        // {3, 7} before the peer is told.
        val favourite = id !in _favouriteIds.value
        _favouriteIds.value = if (favourite) _favouriteIds.value + id else _favouriteIds.value - id
        // If the peer has no session, only the local set changes.
        remoteManager.getSession(peerUuid)?.sendToChannel("""{"type":"set_favourite","id":$id,"favourite":$favourite}""")
    }

    /**
     * Eagerly shares each list from creation, starting from an empty list.
     */
    private fun Flow<List<String>>.stateInList() = stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
