/*
 * Decodes the stored theme string from each Preferences snapshot into an AppThemeMode and emits it
 * to the wrapped collector.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import com.quadero.dev.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeCollector(
    private val collector: FlowCollector<AppThemeMode>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing or unknown values fall back to the dark theme.
        val mode = when (value[AppPreferences.KEY_THEME]) {
            "light" -> AppThemeMode.LIGHT
            "amoled" -> AppThemeMode.AMOLED
            else -> AppThemeMode.DARK
        }
        // One mode is emitted per upstream snapshot with no de-duplication, so an unchanged mode
        // repeats whenever the upstream emits again.
        collector.emit(mode)
    }
}
