/*
 * Draws one track row for either a local TrackWithNames or a peer's RemoteTrack. Both public
 * functions reduce their track to a title, artist, album and favourite flag, then hand these with
 * the callbacks to one private layout. The local row reads its favourite flag from the track
 * itself, while the remote row takes the flag as a parameter from its caller.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames
import com.quatavex.sgmusiclibrary.remote.RemoteTrack

/** A local track: title, artist and album, and a star that toggles the favourite. */
@Composable
fun TrackRow(
    track: TrackWithNames,
    onClick: () -> Unit,
    onToggleFavourite: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) = TrackRowLayout(track.title, track.artist, track.album, track.track.isFavourite, onClick, onToggleFavourite, onLongClick, modifier)

/** A peer's track, laid out as [TrackRow]. */
@Composable
fun RemoteTrackRow(
    track: RemoteTrack,
    isFavourite: Boolean,
    onClick: () -> Unit,
    onToggleFavourite: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) = TrackRowLayout(track.title, track.artist, track.album, isFavourite, onClick, onToggleFavourite, onLongClick, modifier)

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TrackRowLayout(
    title: String,
    artist: String?,
    album: String?,
    isFavourite: Boolean,
    onClick: () -> Unit,
    onToggleFavourite: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier,
) {
    // combinedClickable sends taps to onClick and long presses to onLongClick across the whole
    // row. The padding comes after it, so it sits inside the clickable area, and the row has no
    // end padding, leaving the star button at its edge.
    Row(
        modifier = modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the width the star button leaves, so long text ends in an
        // ellipsis instead of pushing the star off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
            // Joins whichever of artist and album are present: both give "Artist · Album", one
            // gives just that name, and neither gives an empty line.
            Text(
                listOfNotNull(artist, album).joinToString(" · "),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The star has its own click handler, so tapping it toggles the favourite without firing
        // the row's onClick.
        IconButton(onClick = onToggleFavourite) {
            Icon(
                Icons.Filled.Star,
                contentDescription = if (isFavourite) "Unfavourite" else "Favourite",
                tint = if (isFavourite) MaterialTheme.colorScheme.primary
                       else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
            )
        }
    }
    // Emitted after the Row, so it lands in the caller's layout as the next item.
    HorizontalDivider()
}
