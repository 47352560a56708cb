/*
 * A (String) -> Unit callback that passes each new text to setDatabase along with its held state.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class SetDatabase(
    private val databaseDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setDatabase(databaseDelegate, it)
    }
}
