/*
 * Writes the chosen AppThemeMode into mutable preferences as a lowercase string, through an invoke
 * operator that can be called like a suspend function.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.quadero.dev.ui.theme.AppThemeMode

internal class SetThemeModeLambda(val mode: AppThemeMode) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // The when is exhaustive over the enum, so adding a mode fails compilation here until it
        // gets a string.
        prefs[AppPreferences.KEY_THEME] = when (mode) {
            AppThemeMode.LIGHT  -> "light"
            AppThemeMode.DARK   -> "dark"
            AppThemeMode.AMOLED -> "amoled"
            AppThemeMode.SYSTEM -> "system"
        }
    }
}
