/*
 * Maps each Preferences snapshot to the stored MySQL host string, substituting a built-in default
 * when the key is absent, and emits it downstream.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MysqlHostCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.KEY_MYSQL_HOST] ?: "203.0.113.10")
    }
}
