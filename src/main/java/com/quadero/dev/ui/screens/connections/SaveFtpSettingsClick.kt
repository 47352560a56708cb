/*
 * Turns saveFtpSettings into a no-argument click callback: each invoke launches a new coroutine in
 * the given scope, and that coroutine reads the field states when it runs, not when the callback
 * was built.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveFtpSettingsClick(
    private val scope: CoroutineScope,
    private val preferences: AppPreferences,
    private val snackbarHostState: SnackbarHostState,
    private val host: MutableState<String>,
    private val port: MutableState<String>,
    private val user: MutableState<String>,
    private val password: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A launch is needed because saveFtpSettings suspends and the click callback cannot.
        scope.launch {
            saveFtpSettings(preferences, snackbarHostState, host, port, user, password)
        }
    }
}
