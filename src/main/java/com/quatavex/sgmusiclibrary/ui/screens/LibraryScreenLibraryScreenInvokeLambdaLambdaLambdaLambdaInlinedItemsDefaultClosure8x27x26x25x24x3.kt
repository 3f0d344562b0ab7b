package com.quatavex.sgmusiclibrary.ui.screens

class LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x3(
    val contentType: (String) -> Any?,
    val items: List<String>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
