/*
 * Composes one row of a lazy track list from an item scope and an index. It takes the track at
 * that index, checks it against the favourite ids, and passes RemoteTrackRow a play, a favourite
 * and a long-press handler. Each handler is remembered in its own replace group and rebuilt only
 * when its captured inputs change or its slot is empty. The group start and end calls must stay
 * balanced and in this order, because remembered values are matched by position.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import com.quatavex.sgmusiclibrary.remote.RemoteTrack
import com.quatavex.sgmusiclibrary.ui.RemoteLibraryViewModel

class RemoteTrackItemContent(
    private val items: List<RemoteTrack>,
    private val onPlayTrack: (RemoteTrack, String, List<RemoteTrack>) -> Unit,
    private val selectedPeerUuid: State<String?>,
    private val displayed: List<RemoteTrack>,
    private val viewModel: RemoteLibraryViewModel,
    private val favouriteIds: State<Set<Long>>,
    private val longPressedTrack: MutableState<Pair<RemoteTrack, List<RemoteTrack>>?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Bit flags marking which parameters changed since the last composition
        var dirty = changed
        // With no change bits from the caller for the item scope, the composer is asked and 4
        // (changed) or 2 (unchanged) is set.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
        }
        // The index gets the same check, setting 32 or 16.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Example: changed = 128 with both inputs unchanged gives 128|2|16 = 146, and 146 and 147
        // = 146, so the row is skipped; changed = 0 gives 18, so the row is recomposed.
        if (dirty and 147 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // Throws if index is outside items; the track comes from items, while the handlers
            // capture displayed.
            val track = items[index]
            composer.startReplaceGroup(607426310)
            // Read during composition, so the row shows the favourite set as of this pass.
            val isFavourite = favouriteIds.value.contains(track.id)
            composer.startReplaceGroup(19599667)
            // The play action holds the State itself and reads the peer at click time, so it sees
            // a new peer without being rebuilt.
            val playChanged = composer.changed(onPlayTrack) or composer.changed(track) or
                composer.changed(selectedPeerUuid) or composer.changedInstance(displayed)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing is remembered yet, as on first composition.
            if (playChanged || onClick === Composer.Empty) {
                onClick = RemotePlayTrackAction(
                    onPlayTrack,
                    track,
                    displayed,
                    selectedPeerUuid
                )
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(19603201)
            val favouriteChanged = composer.changedInstance(viewModel) or composer.changed(track)
            var onToggleFavourite = composer.rememberedValue()
            if (favouriteChanged || onToggleFavourite === Composer.Empty) {
                onToggleFavourite = ToggleFavouriteAction(
                    viewModel = viewModel,
                    track = track
                )
                composer.updateRememberedValue(onToggleFavourite)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(19605991)
            // longPressedTrack is not compared, so the remembered handler keeps writing to the
            // state object it first captured.
            val longPressChanged = composer.changed(track) or composer.changedInstance(displayed)
            var onLongPress = composer.rememberedValue()
            if (longPressChanged || onLongPress === Composer.Empty) {
                onLongPress = LongPressAction(
                    track = track,
                    displayed = displayed,
                    longPressedTrack = longPressedTrack
                )
                composer.updateRememberedValue(onLongPress)
            }
            composer.endReplaceGroup()
            // The casts hold because each slot above was filled with a Function0 action.
            composableLambdaInstance(607426311, true, @Composable {
              RemoteTrackRow(
                track,
                isFavourite,
                onClick as Function0<Unit>,
                onToggleFavourite as Function0<Unit>,
                onLongPress as Function0<Unit>,
              )
            }).invoke(composer, 0)
            // Closes the outer group opened before the favourite check.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
