/*
 * Draws one track row of a lazy list. invoke reads the TrackWithNames at the given index of items
 * and passes it to TrackRowKt.TrackRow with three actions built from it. Each action sits in its
 * own remembered slot inside a replace group nested in one outer group. The play and long-press
 * actions also capture filtered, the favourite action captures viewModel, and the long-press
 * action receives the shared longPressedTrack state.
 */
package com.quatavex.sgmusiclibrary.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.quatavex.sgmusiclibrary.data.db.dao.TrackWithNames;
import com.quatavex.sgmusiclibrary.ui.LibraryViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class TrackItemContent
        extends Lambda implements Function4 {
    final List items;
    final Function2 onPlayTrack;
    final List filtered;
    final LibraryViewModel viewModel;
    final MutableState longPressedTrack;

    public TrackItemContent(List items,
            Function2 onPlayTrack, List filtered, LibraryViewModel viewModel, MutableState longPressedTrack) {
        super(4);
        this.items = items;
        this.onPlayTrack = onPlayTrack;
        this.filtered = filtered;
        this.viewModel = viewModel;
        this.longPressedTrack = longPressedTrack;
    }

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // This is the same skip rule as the category rows. Only a dirty value with bits 2, 16 and
        // 128 set and bit 0 clear, for example 146, lets an unchanged row be skipped.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
            }
            TrackWithNames track = (TrackWithNames) items.get(index);
            composer.startReplaceGroup(-1835521664);
            // Each row callback is remembered and only rebuilt when its inputs change
            composer.startReplaceGroup(-751943968);
            // The non-short-circuit | makes every changed call run, so each comparison is recorded
            // on every pass. track is compared by value with changed. filtered is compared by
            // identity with changedInstance, so an equal but new list still rebuilds the action.
            boolean playInvalid = composer.changed(onPlayTrack) | composer.changed(track)
                    | composer.changedInstance(filtered);
            Object playValue = composer.rememberedValue();
            if (playInvalid || playValue == Composer.Companion.getEmpty()) {
                playValue = new LibraryPlayTrackAction(onPlayTrack, track, filtered);
                composer.updateRememberedValue(playValue);
            }
            Function0 playTrack = (Function0) playValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-751941061);
            // This action is rebuilt when a different viewModel instance or a changed track
            // arrives. onPlayTrack does not affect it.
            boolean favouriteInvalid = composer.changedInstance(viewModel) | composer.changed(track);
            Object favouriteValue = composer.rememberedValue();
            if (favouriteInvalid || favouriteValue == Composer.Companion.getEmpty()) {
                favouriteValue = new LibraryToggleFavouriteAction(viewModel, track);
                composer.updateRememberedValue(favouriteValue);
            }
            Function0 toggleFavourite = (Function0) favouriteValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-751937524);
            // The long-press action depends on track and filtered only. longPressedTrack is
            // captured from the field without being compared.
            boolean longPressInvalid = composer.changed(track) | composer.changedInstance(filtered);
            Object longPressValue = composer.rememberedValue();
            if (longPressInvalid || longPressValue == Composer.Companion.getEmpty()) {
                longPressValue = new LibraryLongPressAction(track, filtered,
                        longPressedTrack);
                composer.updateRememberedValue(longPressValue);
            }
            Function0 onLongPress = (Function0) longPressValue;
            composer.endReplaceGroup();
            // The fifth argument is passed as null. The trailing 16 sets bit 4 of the defaults
            // mask, so TrackRow uses that parameter's default instead.
            TrackRowKt.TrackRow(track, playTrack, toggleFavourite, onLongPress, null, composer, 0, 16);
            // This closes the outer group opened before the three remembered slots. Group starts
            // and ends must stay balanced and in this order so that the remembered slots line up
            // on each recomposition.
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
