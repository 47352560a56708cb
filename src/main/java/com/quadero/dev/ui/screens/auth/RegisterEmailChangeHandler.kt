/*
 * Stores each typed registration email untrimmed; the register submit step trims it before
 * sending.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Email değişince State’e yazar. */
internal class RegisterEmailChangeHandler(
    private val emailState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        emailState.value = it
    }
}
