/*
 * Turns a Preferences flow into a port-string flow; every collect call wraps the caller's
 * collector in a new MysqlPortCollector and collects upstream.
 */
package com.quadero.dev.data.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MysqlPortFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MysqlPortCollector(collector))
    }
}
