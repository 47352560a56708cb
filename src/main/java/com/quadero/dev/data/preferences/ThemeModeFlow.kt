/*
 * Adapts a Preferences flow into an AppThemeMode flow; each collect runs the upstream collection
 * through a new ThemeModeCollector wrapping the caller's collector.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import com.quadero.dev.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeFlow(
    private val upstream: Flow<Preferences>
) : Flow<AppThemeMode> {
    override suspend fun collect(collector: FlowCollector<AppThemeMode>) {
        upstream.collect(ThemeModeCollector(collector))
    }
}
