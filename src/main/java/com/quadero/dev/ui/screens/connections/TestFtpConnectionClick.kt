/*
 * Wraps testFtpConnection as a no-argument click callback. Each invoke launches a separate
 * coroutine in the supplied scope, so repeated clicks can overlap, and the last one to finish
 * writes testResult.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.ftp.FtpRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TestFtpConnectionClick(
    private val scope: CoroutineScope,
    private val repository: FtpRepository,
    private val host: MutableState<String>,
    private val port: MutableState<String>,
    private val user: MutableState<String>,
    private val password: MutableState<String>,
    private val snackbarHostState: SnackbarHostState,
    private val testResult: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Launching lets the suspending test run without blocking the caller.
        scope.launch {
            testFtpConnection(repository, host, port, user, password, snackbarHostState, testResult)
        }
    }
}
