package com.quatavex.sgmusiclibrary.ui.screens

class LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x2(
    val key: (String) -> Any,
    val items: List<String>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
