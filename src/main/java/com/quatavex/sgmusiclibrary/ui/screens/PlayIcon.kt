/*
 * Draws the filled play-arrow icon from a singleton object that can be passed wherever a
 * composable lambda is expected.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object PlayIcon : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // A null description marks the icon as decorative, so accessibility services skip it.
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null
        )
    }
}
