/*
 * Text-change callback that writes each new string into host unchanged.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class UpdateFtpHost(
    private val host: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        host.value = it
    }
}
