/*
 * Generic adapter: invoke applies contentType to items[p1], so p1 must be a valid index.
 */
package com.quatavex.sgmusiclibrary.ui.screens

class TrackItemContentType<T>(
    val contentType: (T) -> Any?,
    val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
