package com.quatavex.sgmusiclibrary.ui.screens

/**
 * Returns the key of the item at an index via the supplied function.
 */
class RemoteTrackItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
