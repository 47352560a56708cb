/*
 * Forwards the stored MySQL password from each Preferences snapshot to the wrapped collector,
 * using a literal fallback when the key is unset.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MysqlPasswordCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferences.KEY_MYSQL_PASSWORD] ?: "")
    }
}
