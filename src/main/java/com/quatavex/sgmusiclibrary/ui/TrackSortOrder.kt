/*
 * Lists three track sort orders: alphabetical, recently added, recently played.
 */
package com.quatavex.sgmusiclibrary.ui

enum class TrackSortOrder {
    ALPHABETICAL,
    RECENTLY_ADDED,
    RECENTLY_PLAYED,
}
