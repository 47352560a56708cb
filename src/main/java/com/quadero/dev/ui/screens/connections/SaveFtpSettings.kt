/*
 * Writes the four current field values to preferences and then suspends while a snackbar message
 * is shown, so the message appears only after setFtpSettings returns.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.preferences.AppPreferences

internal suspend fun saveFtpSettings(
    preferences: AppPreferences,
    snackbarHostState: SnackbarHostState,
    host: MutableState<String>,
    port: MutableState<String>,
    user: MutableState<String>,
    password: MutableState<String>
) {
    // Values are passed as raw strings, so the port is not parsed or checked here.
    preferences.setFtpSettings(
        host.value,
        port.value,
        user.value,
        password.value
    )
    snackbarHostState.showSnackbar("FTP ayarları kaydedildi")
}
