/*
 * Stores each typed full name as is; blank values become null later, when registering.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState

/** Ad soyad değişince State’e yazar. */
internal class RegisterFullNameChangeHandler(
    private val fullNameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        fullNameState.value = it
    }
}
