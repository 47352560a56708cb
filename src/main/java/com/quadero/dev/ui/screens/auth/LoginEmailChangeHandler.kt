/*
 * Copies each typed email into shared state unchanged; trimming is left to the login submit step.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Email değişince State’e yazar. */
internal class LoginEmailChangeHandler(
    private val emailState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        emailState.value = it
    }
}
