/*
 * Stateless singleton function: whatever argument is passed, including null, invoke returns null.
 */
package com.quatavex.sgmusiclibrary.ui.screens

object LibraryScreenLibraryScreenInvokeLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure8x27x26x25x24x1 : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
