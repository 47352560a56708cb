/*
 * Gives a no-argument callback that saves the MySQL settings on each call. It launches a coroutine
 * in the given scope, passes the five values taken from the Compose field states to
 * setMysqlSettings, and then shows a confirmation snackbar.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveMysqlSettingsAction(
    private val scope: CoroutineScope,
    private val preferences: AppPreferences,
    private val snackbarHostState: SnackbarHostState,
    private val hostDelegate: MutableState<String>,
    private val portDelegate: MutableState<String>,
    private val userDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val databaseDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The port goes in as unparsed text here, unlike the test action, which turns it into
            // a number. If this call throws, the snackbar below is skipped.
            preferences.setMysqlSettings(
                getHost(hostDelegate),
                getPort(portDelegate),
                getUser(userDelegate),
                getPassword(passwordDelegate),
                getDatabase(databaseDelegate),
            )
            // showSnackbar suspends, so the message appears only after the save call has returned.
            snackbarHostState.showSnackbar("MySQL ayarları kaydedildi")
        }
    }
}
