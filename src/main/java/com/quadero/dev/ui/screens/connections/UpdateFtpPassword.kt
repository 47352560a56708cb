/*
 * Text-change callback that writes each new string into password unchanged.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class UpdateFtpPassword(
    private val password: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it
    }
}
