/*
 * Declares the Room database over eight entity tables at schema version 3, exposes one abstract
 * DAO getter per data area, and builds one shared instance the first time it is needed. Callers
 * reach every table through get() and the DAO it returns. When an older file is opened, Room runs
 * the listed migrations in order: 1→2 creates the cached remote track table and 2→3 adds an
 * added-date column and two indices to tracks.
 */
package com.quatavex.sgmusiclibrary.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.quatavex.sgmusiclibrary.data.db.dao.AlbumDao
import com.quatavex.sgmusiclibrary.data.db.dao.ArtistDao
import com.quatavex.sgmusiclibrary.data.db.dao.CachedRemoteTrackDao
import com.quatavex.sgmusiclibrary.data.db.dao.PairedDeviceDao
import com.quatavex.sgmusiclibrary.data.db.dao.PlaylistDao
import com.quatavex.sgmusiclibrary.data.db.dao.TrackDao
import com.quatavex.sgmusiclibrary.data.db.dao.WatchedFolderDao
import com.quatavex.sgmusiclibrary.data.db.entity.AlbumEntity
import com.quatavex.sgmusiclibrary.data.db.entity.ArtistEntity
import com.quatavex.sgmusiclibrary.data.db.entity.CachedRemoteTrackEntity
import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity
import com.quatavex.sgmusiclibrary.data.db.entity.PlaylistEntity
import com.quatavex.sgmusiclibrary.data.db.entity.PlaylistTrackEntity
import com.quatavex.sgmusiclibrary.data.db.entity.TrackEntity
import com.quatavex.sgmusiclibrary.data.db.entity.WatchedFolderEntity

/**
 * Raising version requires a matching Migration in get(), or opening an older file fails.
 */
@Database(
    entities = [
        TrackEntity::class, AlbumEntity::class, ArtistEntity::class,
        PlaylistEntity::class, PlaylistTrackEntity::class,
        WatchedFolderEntity::class, PairedDeviceEntity::class,
        CachedRemoteTrackEntity::class,
    ],
    version = 3,
    exportSchema = false,
)
abstract class LibraryDatabase : RoomDatabase() {
    abstract fun trackDao(): TrackDao
    abstract fun albumDao(): AlbumDao
    abstract fun artistDao(): ArtistDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun watchedFolderDao(): WatchedFolderDao
    abstract fun pairedDeviceDao(): PairedDeviceDao
    abstract fun cachedRemoteTrackDao(): CachedRemoteTrackDao

    companion object {
        /**
         * Columns, key and index must match CachedRemoteTrackEntity exactly, because Room checks
         * the migrated schema against the entity and throws on any difference; the composite key
         * lets the same remote id exist once per peer.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Create the new table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS cached_remote_tracks (
                        peerUuid TEXT NOT NULL,
                        id INTEGER NOT NULL,
                        title TEXT NOT NULL,
                        artist TEXT,
                        album TEXT,
                        trackNumber INTEGER,
                        duration INTEGER NOT NULL,
                        genre TEXT,
                        year TEXT,
                        PRIMARY KEY(peerUuid, id)
                    )"""
                )
                // Follow Room's index creation pattern
                db.execSQL("CREATE INDEX IF NOT EXISTS index_cached_remote_tracks_peerUuid ON cached_remote_tracks(peerUuid)")
            }
        }

        /**
         * The NOT NULL column needs a DEFAULT so existing rows can take it.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the new column
                db.execSQL("ALTER TABLE tracks ADD COLUMN dateAdded INTEGER NOT NULL DEFAULT 0")

                // Every pre-existing track gets the same timestamp, for example 1700000000000, so
                // those rows tie when sorted by dateAdded.
                val now = System.currentTimeMillis()
                db.execSQL("UPDATE tracks SET dateAdded = ?", arrayOf(now))

                // Create indices (Matching Room's expected "IF NOT EXISTS" format)
                db.execSQL("CREATE INDEX IF NOT EXISTS index_tracks_dateAdded ON tracks(dateAdded)")
                // Both index names follow Room's index_<table>_<column> pattern for the indices
                // TrackEntity declares, which the post-migration schema check requires.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_tracks_lastPlayed ON tracks(lastPlayed)")
            }
        }

        /**
         * Volatile makes a finished instance visible to other threads before they reach the lock.
         */
        @Volatile
        private var instance: LibraryDatabase? = null

        /**
         * The check inside synchronized stops two threads that both saw null from building two
         * databases, and the application context keeps the singleton from holding a shorter-lived
         * context.
         */
        fun get(context: Context): LibraryDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    LibraryDatabase::class.java,
                    "library.db",
                )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build()
                    .also { instance = it }
            }
    }
}
