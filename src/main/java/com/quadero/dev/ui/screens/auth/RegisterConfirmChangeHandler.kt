/*
 * Copies each typed confirmation password into its own state; no comparison with the password
 * happens here.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Şifre doğrulama değişince State’e yazar. */
internal class RegisterConfirmChangeHandler(
    private val confirmState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        confirmState.value = it
    }
}
