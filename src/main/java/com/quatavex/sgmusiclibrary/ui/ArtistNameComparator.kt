package com.quatavex.sgmusiclibrary.ui

/**
 * Orders artist names by their lowercase forms, so "alpha" sorts before "Beta", and names that
 * differ only in case compare as equal.
 */
class ArtistNameComparator : Comparator<String> {
    override fun compare(
        leftArtist: String,
        rightArtist: String
    ): Int {
        val normalizedLeftArtist = leftArtist.lowercase()
        val normalizedRightArtist = rightArtist.lowercase()
        return compareValues(normalizedLeftArtist, normalizedRightArtist)
    }
}
