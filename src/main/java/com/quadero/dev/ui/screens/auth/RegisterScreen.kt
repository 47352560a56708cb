/*
 * Sign-up form with five fields, each bound to its own remembered state and change handler. The
 * submit action gets both password states plus the error and loading states, the repository, the
 * three profile fields, preferences and onRegisterSuccess. The button is disabled while loading is
 * true. The link below only calls onLogIn, leaving the screen switch to the caller.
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

/** Kayıt ekranı; şifreler yerelde denetlenir, başarılı kayıtta oturum kaydedilir. */
@Composable
fun RegisterScreen(preferences: AppPreferences, repository: AuthRepository, onRegisterSuccess: () -> Unit, onLogIn: () -> Unit) {
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val fullName = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Built once with the loading state object rather than its value, so later changes to loading
    // still reach this object without rebuilding it.
    val buttonContent = remember { RegisterButtonContent(loading) }

    AuthForm(title = "Yeni Hesap", errorState = error) {
        AuthField("Kullanıcı adı", username, remember { RegisterUsernameChangeHandler(username) })
        AuthField("E-posta", email, remember { RegisterEmailChangeHandler(email) })
        AuthField("Ad Soyad", fullName, remember { RegisterFullNameChangeHandler(fullName) })
        AuthField("Şifre", password, remember { RegisterPasswordChangeHandler(password) }, isPassword = true)
        // The repeat field has its own state, so the submit action can compare it with password.
        AuthField("Şifre tekrar", confirm, remember { RegisterConfirmChangeHandler(confirm) }, isPassword = true)
        Button(
            onClick = RegisterSubmitAction(scope, password, confirm, error, loading, repository, username, email, fullName, preferences, onRegisterSuccess),
            enabled = !loading.value,
            modifier = Modifier.fillMaxWidth()
        ) {
            with(buttonContent) { invoke() }
        }
        TextButton(onClick = onLogIn) { Text("Hesabınız var mı? Giriş Yap") }
    }
}
