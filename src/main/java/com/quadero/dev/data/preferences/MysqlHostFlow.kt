/*
 * Turns a Preferences flow into a host-string flow; every collect call wraps the given collector
 * in a new MysqlHostCollector and collects upstream.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MysqlHostFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MysqlHostCollector(collector))
    }
}
