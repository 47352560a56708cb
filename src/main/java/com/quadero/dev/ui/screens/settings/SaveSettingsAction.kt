/*
 * Acts as a () -> Unit callback that launches a coroutine on scope to save the four AI settings
 * held in state to AppPreferences and then confirm with a snackbar.
 */
package com.quadero.dev.ui.screens.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SaveSettingsAction(
    private val scope: CoroutineScope,
    private val preferences: AppPreferences,
    private val snackbarHostState: SnackbarHostState,
    private val providerState: MutableState<String>,
    private val apiKeyState: MutableState<String>,
    private val baseUrlState: MutableState<String>,
    private val modelState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // State values are read when the coroutine body runs, not at the moment invoke is called.
        scope.launch {
            preferences.setAiSettings(
                providerState.value,
                apiKeyState.value,
                baseUrlState.value,
                modelState.value
            )
            // Reached only after setAiSettings returns without throwing.
            snackbarHostState.showSnackbar("AI ayarları kaydedildi")
        }
    }
}
