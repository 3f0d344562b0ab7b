/*
 * Gives coroutine access to the tracks table, joined with artists and albums where a query needs
 * names. Queries that return TrackWithNames are marked @Transaction so Room loads each row and
 * whatever that type pulls in within one read. Methods that return Flow emit again whenever the
 * tables they read change. Suspend methods are one-shot reads and writes: upsert, lookups by id or
 * URI, favourite toggling, and pruning by URI list.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

import com.quatavex.sgmusiclibrary.data.db.entity.TrackEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface TrackDao {
    @Upsert
    suspend fun upsert(track: TrackEntity): Long

    @Transaction
    @Query("SELECT * FROM tracks ORDER BY title")
    fun observeAll(): Flow<List<TrackWithNames>>

    @Transaction
    @Query("SELECT * FROM tracks WHERE id = :id")
    fun observeById(id: Long): Flow<TrackWithNames?>

    /**
     * Result order comes from SQLite and not from ids, and ids with no row are simply absent.
     */
    @Transaction
    @Query("SELECT * FROM tracks WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<TrackWithNames>

    /**
     * Returns the raw row without joined names, for reading or copying before an upsert.
     */
    @Query("SELECT * FROM tracks WHERE id = :id")
    suspend fun getEntity(id: Long): TrackEntity?

    @Query("SELECT * FROM tracks WHERE contentUriOrPath = :uri LIMIT 1")
    suspend fun getEntityByUri(uri: String): TrackEntity?

    @Query("SELECT modifiedTime FROM tracks WHERE contentUriOrPath = :uri LIMIT 1")
    suspend fun getModifiedTime(uri: String): Long?

    @Query("SELECT id FROM tracks WHERE isFavourite = 1")
    suspend fun getFavouriteIds(): List<Long>

    /**
     * An unknown trackId updates nothing and raises no error.
     */
    @Query("UPDATE tracks SET isFavourite = :isFavourite WHERE id = :trackId")
    suspend fun setFavourite(trackId: Long, isFavourite: Boolean)

    @Transaction
    @Query("SELECT * FROM tracks WHERE isFavourite = 1 ORDER BY title COLLATE NOCASE ASC")
    fun observeFavourites(): Flow<List<TrackWithNames>>

    /**
     * LEFT JOINs keep tracks that have no artist or album, whose null names then just fail to
     * match.
     */
    @Transaction
    @Query(
        "SELECT tracks.* FROM tracks " +
            "LEFT JOIN artists ar ON ar.id = tracks.artistId " +
            "LEFT JOIN albums al ON al.id = tracks.albumId " +
            "WHERE tracks.title     LIKE '%' || :filter || '%' " +
            "   OR ar.name          LIKE '%' || :filter || '%' " +
            "   OR al.title         LIKE '%' || :filter || '%' COLLATE NOCASE " +
            "    ORDER BY tracks.title COLLATE NOCASE ASC",
    )
    /**
     * The filter matches as a substring of title, artist name or album title, so "lo" finds
     * "Hello"; an empty filter matches every track.
     */
    fun search(filter: String): Flow<List<TrackWithNames>>

    /**
     * URIs with no matching row are ignored, and an empty list deletes nothing.
     */
    @Query("DELETE FROM tracks WHERE contentUriOrPath IN (:missingUris)")
    suspend fun pruneMissing(missingUris: List<String>)

    // Remote track ids of every local copy downloaded from this peer.
    @Query("SELECT DISTINCT downloadedFromTrackId FROM tracks WHERE downloadedFromPeerUuid = :peerUuid")
    suspend fun getDownloadedRemoteIds(peerUuid: String): List<Long>

    // "Recently Listened": all tracks with a lastPlayed timestamp, newest first
    @Transaction
    @Query(
        """
    SELECT tracks.* FROM tracks
    WHERE lastPlayed IS NOT NULL AND lastPlayed > 0
    ORDER BY lastPlayed DESC
    LIMIT :limit
"""
    )
    /**
     * Rows whose lastPlayed is null or 0 are excluded, and at most limit rows are returned, 200 by
     * default.
     */
    fun observeRecentlyPlayed(limit: Int = 200): Flow<List<TrackWithNames>>

    @Transaction
    @Query(
        """
    SELECT tracks.* FROM tracks
    ORDER BY dateAdded DESC
    LIMIT :limit
    """
    )
    /**
     * Tracks left at the default dateAdded of 0 sort last, and tracks stamped by the migration tie
     * with one another.
     */
    fun observeRecentlyAdded(limit: Int = 200): Flow<List<TrackWithNames>>

    // --- Browse-by-facet queries ------------------------------------------
    @Transaction
    @Query("SELECT tracks.* FROM tracks WHERE tracks.genre = :genre ORDER BY tracks.title COLLATE NOCASE ASC")
    fun observeByGenre(genre: String): Flow<List<TrackWithNames>>

    /**
     * The inner JOIN drops tracks without an artist, and the name must match exactly.
     */
    @Transaction
    @Query("SELECT tracks.* FROM tracks JOIN artists ar ON ar.id = tracks.artistId WHERE ar.name = :artist ORDER BY tracks.title COLLATE NOCASE ASC")
    fun observeByArtist(artist: String): Flow<List<TrackWithNames>>

    /**
     * Sorts by disc, then track number, then title; null disc or track numbers come first in
     * SQLite's ascending order.
     */
    @Transaction
    @Query("SELECT tracks.* FROM tracks JOIN albums al ON al.id = tracks.albumId WHERE al.title = :album ORDER BY tracks.discNumber, tracks.trackNumber, tracks.title COLLATE NOCASE ASC")
    fun observeByAlbum(album: String): Flow<List<TrackWithNames>>

    // Distinct years by their first four characters, newest first.
    @Query("SELECT DISTINCT substr(year, 1, 4) FROM tracks WHERE year IS NOT NULL AND year != '' ORDER BY substr(year, 1, 4) DESC")
    fun observeDistinctYears(): Flow<List<String>>

    /**
     * Compares only the first four characters, so "2001-05-12" is listed under "2001".
     */
    @Transaction
    @Query("SELECT DISTINCT tracks.* FROM tracks WHERE substr(tracks.year, 1, 4) = :year ORDER BY tracks.title COLLATE NOCASE ASC")
    fun observeByYear(year: String): Flow<List<TrackWithNames>>

    /**
     * Empty and null genres are filtered out so the browse list has no blank entry.
     */
    @Query("SELECT DISTINCT genre FROM tracks WHERE genre IS NOT NULL AND genre != '' ORDER BY genre COLLATE NOCASE ASC")
    fun observeDistinctGenres(): Flow<List<String>>

    /**
     * Only artists that have at least one track appear, because the join starts from tracks.
     */
    @Query("SELECT DISTINCT ar.name FROM tracks t JOIN artists ar ON ar.id = t.artistId ORDER BY ar.name COLLATE NOCASE ASC")
    fun observeDistinctArtists(): Flow<List<String>>

    /**
     * Albums with no remaining tracks are left out, and two albums with the same title show once.
     */
    @Query("SELECT DISTINCT al.title FROM tracks t JOIN albums al ON al.id = t.albumId ORDER BY al.title COLLATE NOCASE ASC")
    fun observeDistinctAlbums(): Flow<List<String>>
}
