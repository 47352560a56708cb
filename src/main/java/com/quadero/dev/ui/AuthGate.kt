/*
 * Picks what to render from the login flag in preferences: while it is false, a login or
 * registration screen is shown, switched by a remembered route; once it turns true, the supplied
 * content replaces them.
 */
package com.quadero.dev.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.quadero.dev.data.auth.AuthRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.screens.auth.LoginScreen
import com.quadero.dev.ui.screens.auth.RegisterScreen

@Composable
fun AuthGate(preferences: AppPreferences, repository: AuthRepository = remember { AuthRepository() }, content: @Composable () -> Unit) {
    // Starts as false, so the auth screens are composed until the flow emits its first value.
    val loggedIn by preferences.isLoggedIn.collectAsState(initial = false)
    var route by remember { mutableStateOf(AuthRoute.Login) }

    if (loggedIn) {
        content()
    } else {
        when (route) {
            // Success callbacks do nothing here, so leaving these screens depends only on
            // isLoggedIn becoming true.
            AuthRoute.Login -> LoginScreen(preferences, repository, onLoginSuccess = {}, onRegister = { route = AuthRoute.Register })
            AuthRoute.Register -> RegisterScreen(preferences, repository, onRegisterSuccess = {}, onLogIn = { route = AuthRoute.Login })
        }
    }
}
