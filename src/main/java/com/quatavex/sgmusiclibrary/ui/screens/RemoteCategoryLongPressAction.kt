package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.runtime.MutableState

internal class RemoteCategoryLongPressAction(
    private val name: String,
    private val selectedTab: MutableState<Int>,
    private val drillDown: MutableState<Pair<Int, String>?>
) : Function0<Unit> {
    override fun invoke() {
        drillDown.value = (selectedTab.value to name)
    }
}
