/*
 * Gives a no-argument callback that tests a MySQL connection using the values currently in the
 * field states. Each call launches a coroutine, builds a MysqlConnectionConfig, and awaits the
 * repository's Result. The message from either outcome is written to the test-result state and
 * shown in a snackbar.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.mysql.MysqlConnectionConfig
import com.quadero.dev.data.mysql.MysqlRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TestMysqlConnectionAction(
    private val scope: CoroutineScope,
    private val repository: MysqlRepository,
    private val hostDelegate: MutableState<String>,
    private val portDelegate: MutableState<String>,
    private val userDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val databaseDelegate: MutableState<String>,
    private val snackbarHostState: SnackbarHostState,
    private val testResultDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Port text that does not parse as an Int, such as "" or "33a6", becomes 3306. "3307"
            // stays 3307.
            val config = MysqlConnectionConfig(
                host = getHost(hostDelegate),
                port = getPort(portDelegate).toIntOrNull() ?: 3306,
                user = getUser(userDelegate),
                password = getPassword(passwordDelegate),
                database = getDatabase(databaseDelegate),
            )
            // The success value is a String, so the state and the snackbar both show it directly.
            repository.testConnection(config)
                .onSuccess {
                    setTestResult(testResultDelegate, it)
                    snackbarHostState.showSnackbar(it)
                }
                .onFailure {
                    // A throwable with a null message stores the fixed fallback text instead.
                    setTestResult(testResultDelegate, it.message ?: "Bağlantı hatası")
                    // Reading back from the state makes the snackbar show exactly the text that
                    // was just stored.
                    snackbarHostState.showSnackbar(getTestResult(testResultDelegate))
                }
        }
    }
}
