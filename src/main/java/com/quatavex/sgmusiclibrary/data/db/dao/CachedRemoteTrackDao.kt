/*
 * Keeps each peer's last track list, read back sorted by title ignoring case and replaced as a
 * whole.
 */
package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

import com.quatavex.sgmusiclibrary.data.db.entity.CachedRemoteTrackEntity

@Dao
interface CachedRemoteTrackDao {
    @Query("SELECT * FROM cached_remote_tracks WHERE peerUuid = :peerUuid ORDER BY title COLLATE NOCASE ASC")
    suspend fun getForPeer(peerUuid: String): List<CachedRemoteTrackEntity>

    @Query("DELETE FROM cached_remote_tracks WHERE peerUuid = :peerUuid")
    suspend fun deleteForPeer(peerUuid: String)

    @Insert
    suspend fun insertAll(tracks: List<CachedRemoteTrackEntity>)

    /** Replaces the peer's cached list with [tracks]. */
    @Transaction
    suspend fun replaceForPeer(peerUuid: String, tracks: List<CachedRemoteTrackEntity>) {
        // Deleting first drops tracks the peer no longer lists; inside the transaction, a failed
        // insert, such as a repeated id, rolls back the delete.
        deleteForPeer(peerUuid)
        insertAll(tracks)
    }
}
