/*
 * Stores each typed registration password; it reaches the repository exactly as entered, never
 * trimmed.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Şifre değişince State’e yazar. */
internal class RegisterPasswordChangeHandler(
    private val passwordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
