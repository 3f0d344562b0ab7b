/*
 * Single shared function that ignores its argument and always returns null.
 */
package com.quatavex.sgmusiclibrary.ui.screens

object LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x9x8x1 : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
