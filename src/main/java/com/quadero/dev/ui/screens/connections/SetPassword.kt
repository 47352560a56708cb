/*
 * A (String) -> Unit callback that passes each new text to setPassword along with its held state.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class SetPassword(
    private val passwordDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPassword(passwordDelegate, it)
    }
}
