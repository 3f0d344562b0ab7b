/*
 * Maps a list index to contentType of the string at that index; an out-of-range index throws.
 */
package com.quatavex.sgmusiclibrary.ui.screens

class CategoryItemContentType(
    val contentType: (String) -> Any?,
    val items: List<String>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
