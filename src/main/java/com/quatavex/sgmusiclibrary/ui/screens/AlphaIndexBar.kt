package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Alphabet scrub strip. Only shown when the list has more items than this. */
const val ALPHA_INDEX_MIN_ITEMS = 30

private val ALPHA_INDEX_LETTERS: List<Char> = ('A'..'Z').toList() + '#'
private val ROW_HEIGHT = 14.dp
private val BAR_WIDTH = 20.dp

/**
 * Maps a name to its index bucket: the first character, uppercased, after stripping Latin
 * diacritics (so "Éponine" lands under E) and bailing out to '#' for anything outside A-Z.
 */
private fun bucketLetterFor(name: String): Char {
  val trimmed = name.trim()
  if (trimmed.isEmpty()) return '#'
  // NFD splits "É" into 'E' plus a combining accent, and the filter drops the accent.
  val stripped = Normalizer.normalize(trimmed, Normalizer.Form.NFD)
    .filter { Character.getType(it) != Character.NON_SPACING_MARK.toInt() }
  // A name made only of combining marks strips to empty, so fall back to its raw first character.
  val c = stripped.firstOrNull()?.uppercaseChar() ?: trimmed.first().uppercaseChar()
  return if (c in 'A'..'Z') c else '#'
}

/** Maps each bucket letter to the first list index whose name belongs to it. */
private fun buildAlphaIndex(items: List<String>): Map<Char, Int> {
  val index = LinkedHashMap<Char, Int>()
  items.forEachIndexed { i, name ->
    val c = bucketLetterFor(name)
    // Keeps only the first index per bucket, so later names under the same letter never replace
    // it.
    if (c !in index) index[c] = i
  }
  return index
}

/**
 * Resolves a letter position to a real index: searches outward from the letter's position in the
 * alphabet so letters without entries still resolve to the nearest one that has some.
 */
private fun nearestAvailableIndex(alphaIndex: Map<Char, Int>, letterPos: Int): Int? {
  if (alphaIndex.isEmpty()) return null
  // At offset 0 the same letter is checked twice. The lower side is checked first, so a tie
  // between B and D resolves to B when C is empty.
  for (offset in 0 until ALPHA_INDEX_LETTERS.size) {
    val lo = letterPos - offset
    if (lo >= 0) {
      alphaIndex[ALPHA_INDEX_LETTERS[lo]]?.let { return it }
    }
    val hi = letterPos + offset
    if (hi < ALPHA_INDEX_LETTERS.size) {
      alphaIndex[ALPHA_INDEX_LETTERS[hi]]?.let { return it }
    }
  }
  return null
}

/** Scrolls the list to the entry nearest the letter under the touch position [y]. */
internal fun handleTouch(
  rowHeightPx: Float,
  alphaIndex: Map<Char, Int>,
  scope: CoroutineScope,
  listState: LazyListState,
  y: Float,
  animate: Boolean,
) {
  // Each letter gets one row. At 28px per row, y = 60 gives position 2 ('C'). Touches above or
  // below the strip clamp to 'A' or '#'.
  val letterPos = (y / rowHeightPx).toInt().coerceIn(0, ALPHA_INDEX_LETTERS.lastIndex)
  nearestAvailableIndex(alphaIndex, letterPos)?.let { target ->
    scope.launch {
      if (animate) listState.animateScrollToItem(target) else listState.scrollToItem(target)
    }
  }
}

@Composable
fun AlphaIndexBar(
  items: List<String>,
  listState: LazyListState,
  scope: CoroutineScope,
  modifier: Modifier = Modifier,
) {
  // At 30 items or fewer nothing is composed at all.
  if (items.size <= ALPHA_INDEX_MIN_ITEMS) return
  val alphaIndex = remember(items) { buildAlphaIndex(items) }
  val rowHeightPx = with(LocalDensity.current) { ROW_HEIGHT.toPx() }
  // pointerInput is keyed on alphaIndex, so the gesture handler restarts with the new map when
  // items change.
  Column(
    modifier = modifier
      .width(BAR_WIDTH)
      .pointerInput(alphaIndex) {
        awaitEachGesture(AlphaIndexBarPointerHandler(rowHeightPx, alphaIndex, scope, listState))
      },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    ALPHA_INDEX_LETTERS.forEach { letter ->
      val hasEntries = letter in alphaIndex
      Box(
        modifier = Modifier.height(ROW_HEIGHT).fillMaxWidth(),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = letter.toString(),
          color = if (hasEntries) MaterialTheme.colorScheme.primary
                  else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
          fontSize = 9.sp,
        )
      }
    }
  }
}
