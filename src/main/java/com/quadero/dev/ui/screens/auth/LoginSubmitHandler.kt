/*
 * Runs a login attempt when called. It marks the form busy and clears any old error, then in a
 * coroutine sends the trimmed email and raw password to the repository. On success the returned
 * session fields are stored, with empty strings for any that are missing, and the success callback
 * runs. On failure the exception message becomes the error text.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.quadero.dev.data.auth.AuthRepository
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Giriş isteğini başlatır; başarılıysa oturumu kaydedip onLoginSuccess çağırır, değilse hatayı State’e yazar. */
internal class LoginSubmitHandler(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val authRepository: AuthRepository,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val preferences: AppPreferences,
    private val onLoginSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // This is set before launching, so the button shows its spinner at once.
        loadingState.value = true
        errorState.value = null
        scope.launch {
            val email = emailState.value.trim()
            val password = passwordState.value
            val result = authRepository.login(email, password)
            result.onSuccess { response ->
                preferences.saveAuthSession(
                    token = response.token ?: "",
                    userId = response.user?.id?.toString() ?: "",
                    username = response.user?.username ?: "",
                    email = response.user?.email ?: ""
                )
                onLoginSuccess()
            }
            result.onFailure { errorState.value = it.message }
            // The flag is cleared on both outcomes; on success this happens after onLoginSuccess
            // has already run.
            loadingState.value = false
        }
    }
}
