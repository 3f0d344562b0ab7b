/*
 * Returns the content type of the item at an index via the supplied function.
 */
package com.quatavex.sgmusiclibrary.ui.screens

class RemoteCategoryItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
