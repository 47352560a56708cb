/*
 * Emits the stored port text for each Preferences snapshot, or a fixed default; the value stays a
 * String and is never parsed here.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MysqlPortCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.KEY_MYSQL_PORT] ?: "3306")
    }
}
