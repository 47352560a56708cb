/*
 * Builds an FtpConnectionConfig from the form state and asks the repository to test it. The result
 * message, or the error message, is stored in testResult and then shown in a snackbar.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.ftp.FtpConnectionConfig
import com.quadero.dev.data.ftp.FtpRepository

internal suspend fun testFtpConnection(
    repository: FtpRepository,
    host: MutableState<String>,
    port: MutableState<String>,
    user: MutableState<String>,
    password: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    testResult: MutableState<String>
) {
    val config = FtpConnectionConfig(
        host.value,
        port.value.toIntOrNull() ?: 21,
        user.value,
        password.value
    )
    repository.testConnection(config)
        .onSuccess {
            testResult.value = it
            snackbarHostState.showSnackbar(it)
        }
        .onFailure {
            // A failure with a null message uses a fixed fallback text.
            testResult.value = it.message ?: "Bağlantı hatası"
            snackbarHostState.showSnackbar(testResult.value)
        }
}
