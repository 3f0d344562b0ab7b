/*
 * A one-argument function that ignores its argument and always returns null.
 */
package com.quatavex.sgmusiclibrary.ui.screens

object RemoteLibraryScreenRemoteLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure7x31x14x13x1 : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
