/*
 * Exposes the database setting as a Flow<String>; each collect call subscribes to the upstream
 * Preferences flow anew through a fresh MysqlDatabaseCollector.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MysqlDatabaseFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MysqlDatabaseCollector(collector))
    }
}
