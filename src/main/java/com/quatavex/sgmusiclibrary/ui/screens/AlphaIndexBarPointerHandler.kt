package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope

// Pointer handler for the index bar: jumps on the first touch, then follows the drag.
internal class AlphaIndexBarPointerHandler(
    private val rowHeightPx: Float,
    private val alphaIndex: Map<Char, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : suspend (AwaitPointerEventScope) -> Unit {

    // Runs inside awaitEachGesture's restricted scope, which it receives as its argument.
    @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
    override suspend fun invoke(pointerScope: AwaitPointerEventScope) {
        with(pointerScope) {
            val down = awaitFirstDown()
            handleTouch(rowHeightPx, alphaIndex, scope, listState, down.position.y, true)
            drag(down.id) { change ->
                handleTouch(rowHeightPx, alphaIndex, scope, listState, change.position.y, false)
                change.consume()
            }
        }
    }
}
