/*
 * Wraps a downstream String collector and, for each Preferences snapshot it receives, forwards the
 * stored database name or a fixed default.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MysqlDatabaseCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.KEY_MYSQL_DATABASE] ?: "example_db")
    }
}
