package com.quatavex.sgmusiclibrary.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import com.quatavex.sgmusiclibrary.data.db.dao.TrackDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plays a queue of data sources (a local track's contentUriOrPath, or a peer's track URL), each
 * after the one before; a local track's play is recorded (lastPlayed, playCount).
 */
class Player(
    private val context: Context,
    private val trackDao: TrackDao,
    private val scope: CoroutineScope,
) {
    val mediaPlayer = MediaPlayer().apply {
        setOnPreparedListener { it.start() }
        setOnCompletionListener { playAt(current + 1) }
    }

    /** Each data source with the id of its local track, or null for a peer's track. */
    val queue = mutableListOf<Pair<String, Long?>>()
    private var current = -1

    fun play(items: List<Pair<String, Long?>>, start: Int) {
        queue.clear()
        queue += items
        playAt(start)
    }

    fun enqueue(items: List<Pair<String, Long?>>) {
        queue += items
    }

    private fun playAt(index: Int) {
        val (source, localId) = queue.getOrNull(index) ?: return
        current = index
        mediaPlayer.reset()
        mediaPlayer.setDataSource(context, Uri.parse(source))
        mediaPlayer.prepareAsync()
        if (localId == null) return
        scope.launch {
            val track = trackDao.getEntity(localId) ?: return@launch
            trackDao.upsert(track.copy(lastPlayed = System.currentTimeMillis(), playCount = track.playCount + 1))
        }
    }
}
