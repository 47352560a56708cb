/*
 * Sign-in form built from AuthForm and AuthField. Email and password each have their own
 * remembered state and change handler. The submit handler receives every state it may read or set,
 * along with the repository, preferences and onLoginSuccess. The button is disabled while loading
 * is true.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.quadero.dev.data.auth.AuthRepository
import com.quadero.dev.data.preferences.AppPreferences

/** Giriş ekranı; başarılı girişte oturum kaydedilir ve AuthGate ana uygulamayı gösterir. */
@Composable
fun LoginScreen(preferences: AppPreferences, repository: AuthRepository, onLoginSuccess: () -> Unit, onRegister: () -> Unit) {
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    AuthForm(title = "Giriş", errorState = error) {
        // remember keeps one handler object per field, so AuthField gets the same callback across
        // recompositions.
        AuthField("E-posta", email, remember { LoginEmailChangeHandler(email) })
        AuthField("Şifre", password, remember { LoginPasswordChangeHandler(password) }, isPassword = true)
        // Unlike the field handlers, the submit handler is constructed again on every
        // recomposition with the same state objects.
        Button(
            onClick = LoginSubmitHandler(scope, loading, error, repository, email, password, preferences, onLoginSuccess),
            enabled = !loading.value,
            modifier = Modifier.fillMaxWidth()
        ) {
            LoginButtonContent(loading)
        }
        // Only calls onRegister; switching screens is up to the caller.
        TextButton(onClick = onRegister) { Text("Kayıt Ol") }
    }
}
