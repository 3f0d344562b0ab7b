/*
 * Draws one category row of a lazy list. invoke takes a list position, reads the category name
 * from items at that index, and hands it to LibraryScreenKt.CategoryListItem along with a click
 * action and a long-click action. Both actions are kept in the composer's remembered slots. They
 * are rebuilt only when the name differs from the previous composition, so an unchanged name
 * reuses the same action objects. The three MutableState fields are passed by reference, so every
 * action built here receives the same state instances.
 */
package com.quatavex.sgmusiclibrary.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x4
        extends Lambda implements Function4 {
    final List items;
    final MutableState selectedTab;
    final MutableState longPressedCategory;
    final MutableState drillDown;

    public LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x4(List items,
            MutableState selectedTab, MutableState longPressedCategory, MutableState drillDown) {
        super(4);
        this.items = items;
        this.selectedTab = selectedTab;
        this.longPressedCategory = longPressedCategory;
        this.drillDown = drillDown;
    }

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
        int dirty;
        // Bits 2 and 4 record whether scope is unchanged or changed. When the caller left both
        // unset, the composer is asked and its answer is merged in. Bits 16 and 32 do the same for
        // index.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changed(scope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Skipping needs bits 2, 16 and 128 set and bit 0 clear. With changed = 128 and scope and
        // index both unchanged, dirty is 146 and the row is skipped. If the index changed, dirty
        // is 162, dirty & 0x93 is 130, and the row is recomposed.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
            }
            String name = (String) items.get(index);
            composer.startReplaceGroup(335950676);
            composer.startReplaceGroup(565036592);
            // The long-click action is keyed on name alone. If name is unchanged, the stored
            // instance is reused even though it also captures selectedTab and longPressedCategory.
            boolean longClickInvalid = composer.changed(name);
            Object longClickValue = composer.rememberedValue();
            if (longClickInvalid || longClickValue == Composer.Companion.getEmpty()) {
                longClickValue = new CategoryLongPressAction(name, selectedTab,
                        longPressedCategory);
                composer.updateRememberedValue(longClickValue);
            }
            Function0 onLongClick = (Function0) longClickValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(565033286);
            boolean clickInvalid = composer.changed(name);
            Object clickValue = composer.rememberedValue();
            if (clickInvalid || clickValue == Composer.Companion.getEmpty()) {
                clickValue = new DrillDownAction(name, selectedTab, drillDown);
                composer.updateRememberedValue(clickValue);
            }
            Function0 onClick = (Function0) clickValue;
            composer.endReplaceGroup();
            LibraryScreenKt.CategoryListItem(name, onClick, onLongClick, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
