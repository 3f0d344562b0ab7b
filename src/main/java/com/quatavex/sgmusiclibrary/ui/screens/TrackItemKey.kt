/*
 * Generic adapter applying key to the item at index p1 in items.
 */
package com.quatavex.sgmusiclibrary.ui.screens

class TrackItemKey<T>(
    val key: (T) -> Any,
    val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
