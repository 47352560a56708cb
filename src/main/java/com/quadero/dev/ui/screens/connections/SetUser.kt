/*
 * A (String) -> Unit callback that passes each new text to setUser along with its held state.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class SetUser(
    private val userDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setUser(userDelegate, it)
    }
}
