package com.quatavex.sgmusiclibrary.ui

/**
 * Orders genre names by their lowercase forms, so "alpha" sorts before "Beta", and names that
 * differ only in case compare as equal.
 */
class GenreNameComparator : Comparator<String> {
    override fun compare(
        leftGenre: String,
        rightGenre: String
    ): Int {
        val normalizedLeftGenre = leftGenre.lowercase()
        val normalizedRightGenre = rightGenre.lowercase()
        return compareValues(normalizedLeftGenre, normalizedRightGenre)
    }
}
