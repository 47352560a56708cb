/*
 * Forwards the stored MySQL user name from each Preferences snapshot to the wrapped collector, or
 * a fixed default when the key is absent.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MysqlUserCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.KEY_MYSQL_USER] ?: "example_dbadmin")
    }
}
