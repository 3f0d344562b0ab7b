package com.quatavex.sgmusiclibrary.ui.screens

class LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x9x8x3<T>(
    val contentType: (T) -> Any?,
    val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
