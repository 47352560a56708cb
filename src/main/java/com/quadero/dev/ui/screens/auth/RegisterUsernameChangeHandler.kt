/*
 * Stores each typed username untrimmed; surrounding spaces are removed only when registration is
 * submitted.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Kullanıcı adı değişince State’e yazar. */
internal class RegisterUsernameChangeHandler(
    private val usernameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        usernameState.value = it
    }
}
