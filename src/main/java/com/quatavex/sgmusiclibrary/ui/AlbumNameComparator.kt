/*
 * Orders album names by their lowercase forms, so "alpha" sorts before "Beta", and names that
 * differ only in case compare as equal.
 */
package com.quatavex.sgmusiclibrary.ui

class AlbumNameComparator : Comparator<String> {
    override fun compare(
        leftAlbum: String,
        rightAlbum: String
    ): Int {
        val normalizedLeftAlbum = leftAlbum.lowercase()
        val normalizedRightAlbum = rightAlbum.lowercase()
        return compareValues(normalizedLeftAlbum, normalizedRightAlbum)
    }
}
