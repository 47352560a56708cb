/*
 * Handles a register press by validating the password pair locally, writing the first failure into
 * the shared error state and stopping. On success it sets loading, clears the error and launches
 * the registration coroutine in the given scope.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.quadero.dev.data.auth.AuthRepository
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterSubmitAction(private val scope: CoroutineScope, private val password: MutableState<String>, private val confirm: MutableState<String>, private val error: MutableState<String?>, private val loading: MutableState<Boolean>, private val authRepository: AuthRepository, private val username: MutableState<String>, private val email: MutableState<String>, private val fullName: MutableState<String>, private val preferences: AppPreferences, private val onRegisterSuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        // Validate the password locally before starting the registration request
        if (password.value != confirm.value) {
            error.value = "Şifreler eşleşmiyor"
            return
        }
        // Checked only after the match test, so "abc"/"abd" reports the mismatch rather than the
        // length.
        if (password.value.length < 6) {
            error.value = "Şifre en az 6 karakter olmalı"
            return
        }
        // Set before launching so the spinner shows at once; the coroutine gets these same loading
        // and error states.
        loading.value = true
        error.value = null
        scope.launch(block = RegisterSubmitCoroutine(authRepository, username, email, password, fullName, preferences, onRegisterSuccess, error, loading))
    }
}
