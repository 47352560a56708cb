/*
 * A (String) -> Unit callback that passes each new text to setSql along with its held state.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class SetSql(
    private val sqlDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setSql(sqlDelegate, it)
    }
}
