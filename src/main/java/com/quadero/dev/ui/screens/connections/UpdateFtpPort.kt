/*
 * Text-change callback that stores the raw port string, including non-numeric input.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class UpdateFtpPort(
    private val port: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        port.value = it
    }
}
