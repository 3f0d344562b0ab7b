package com.quatavex.sgmusiclibrary.ui.screens

class RemoteLibraryScreenRemoteLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure7x31x21x20x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
