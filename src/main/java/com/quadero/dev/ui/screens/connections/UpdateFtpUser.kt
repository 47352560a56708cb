/*
 * Text-change callback that writes each new string into user unchanged.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

internal class UpdateFtpUser(
    private val user: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        user.value = it
    }
}
