/*
 * Performs registration as a suspending step. It reads the username, email, password and full name
 * from shared state, trims the text fields, and calls the repository. A success stores the
 * session, using empty strings for a missing token or user fields, then fires the success
 * callback. A failure writes its message to the error state. Unlike the login handler, it neither
 * sets loading to true nor clears the old error; it only resets loading at the end.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.quadero.dev.data.auth.AuthRepository
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope

/** Kayıt isteğini gönderir; başarılıysa oturumu kaydedip onRegisterSuccess çağırır, değilse hatayı State’e yazar. */
internal class RegisterSubmitCoroutine(
    private val authRepository: AuthRepository,
    private val usernameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val fullNameState: MutableState<String>,
    private val preferences: AppPreferences,
    private val onRegisterSuccess: () -> Unit,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val username = usernameState.value.trim()
        val email = emailState.value.trim()
        val password = passwordState.value
        // Boş ad soyad sunucuya null olarak gider
        val fullName = fullNameState.value.trim().takeIf { it.isNotBlank() }
        val result = authRepository.register(username, email, password, fullName)
        result.onSuccess { response ->
            preferences.saveAuthSession(
                token = response.token ?: "",
                userId = response.user?.id?.toString() ?: "",
                username = response.user?.username ?: "",
                email = response.user?.email ?: ""
            )
            onRegisterSuccess()
        }
        result.onFailure { errorState.value = it.message }
        // This runs after either branch, including after onRegisterSuccess returns.
        loadingState.value = false
    }
}
