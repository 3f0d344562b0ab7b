/*
 * Records which category was long-pressed by storing the tab selected at press time together with
 * the category name.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.runtime.MutableState

internal class CategoryLongPressAction(
    private val name: String,
    private val selectedTab: MutableState<Int>,
    private val longPressedCategory: MutableState<Pair<Int, String>?>
) : Function0<Unit> {
    override fun invoke() {
        longPressedCategory.value = (selectedTab.value to name)
    }
}
