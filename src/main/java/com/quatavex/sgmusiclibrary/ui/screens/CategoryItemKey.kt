/*
 * Maps a list index to key of the string stored at that index in items.
 */
package com.quatavex.sgmusiclibrary.ui.screens

class CategoryItemKey(
    val key: (String) -> Any,
    val items: List<String>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
