/*
 * Each function touches only the .value of the MutableState it is given, with no checks or
 * conversion. The port stays a String here, so turning it into a number is left to the caller.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableState

// Reads and writes of the connection form's states, shared by the action and callback classes.

internal fun getHost(hostDelegate: MutableState<String>): String = hostDelegate.value

internal fun getPort(portDelegate: MutableState<String>): String = portDelegate.value

internal fun getUser(userDelegate: MutableState<String>): String = userDelegate.value

internal fun getPassword(passwordDelegate: MutableState<String>): String = passwordDelegate.value

internal fun getDatabase(databaseDelegate: MutableState<String>): String = databaseDelegate.value

internal fun getTestResult(testResultDelegate: MutableState<String>): String = testResultDelegate.value

/**
 * Writing .value schedules recomposition of every composable that read this state, such as the
 * text that shows the result.
 */
internal fun setTestResult(testResultDelegate: MutableState<String>, value: String) {
    testResultDelegate.value = value
}

internal fun setDatabase(databaseDelegate: MutableState<String>, value: String) {
    databaseDelegate.value = value
}

internal fun setPassword(passwordDelegate: MutableState<String>, value: String) {
    passwordDelegate.value = value
}

internal fun setSql(sqlDelegate: MutableState<String>, value: String) {
    sqlDelegate.value = value
}

internal fun setUser(userDelegate: MutableState<String>, value: String) {
    userDelegate.value = value
}
