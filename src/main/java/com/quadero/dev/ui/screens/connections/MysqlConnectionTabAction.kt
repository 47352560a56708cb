/*
 * Runs the connection tab's SQL against MySQL when invoked. It reads the form states into a
 * config, launches executeQuery in scope, and writes either a plain-text table or the error text
 * into queryResult. Errors are also shown in the snackbar.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.mysql.MysqlConnectionConfig
import com.quadero.dev.data.mysql.MysqlRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements () -> Unit so an instance can serve as a click callback; every state is read when
 * invoked, not at construction.
 */
internal class MysqlConnectionTabAction(
    private val scope: CoroutineScope,
    private val mysqlRepository: MysqlRepository,
    private val host: MutableState<String>,
    private val port: MutableState<String>,
    private val user: MutableState<String>,
    private val password: MutableState<String>,
    private val database: MutableState<String>,
    private val sql: MutableState<String>,
    private val queryResult: MutableState<String>,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A blank or non-numeric port, such as "" or "33a", falls back to 3306.
            val config = MysqlConnectionConfig(
                host = host.value,
                port = port.value.toIntOrNull() ?: 3306,
                user = user.value,
                password = password.value,
                database = database.value
            )
            mysqlRepository.executeQuery(config, sql.value).onSuccess { result ->
                queryResult.value = buildString {
                    append(result.message).append('\n')
                    // With no columns, only the message line is shown.
                    if (result.columns.isNotEmpty()) {
                        append(result.columns.joinToString(" | ")).append('\n')
                        append("-".repeat(40)).append('\n')
                        // Only the first 50 rows are rendered; the rest is summarised.
                        result.rows.take(50).forEach { row ->
                            append(row.joinToString(" | ")).append('\n')
                        }
                        // With 120 rows, 50 are printed and the note reports 70 more.
                        if (result.rows.size > 50) append("... ${result.rows.size - 50} satır daha").append('\n')
                    }
                }
            }.onFailure { e ->
                queryResult.value = e.message ?: "Sorgu hatası"
                // showSnackbar suspends until the snackbar is dismissed, so it has to run inside
                // the launched coroutine.
                snackbarHostState.showSnackbar(queryResult.value)
            }
        }
    }
}
