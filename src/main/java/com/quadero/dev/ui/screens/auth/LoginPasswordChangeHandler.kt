/*
 * Copies each typed password into shared state as is; unlike the email, it is sent untrimmed at
 * login.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Şifre değişince State’e yazar. */
internal class LoginPasswordChangeHandler(
    private val passwordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
