/*
 * Being a () -> Unit, an instance can be passed directly as onClick; invoking it recomposes
 * whatever reads selectedTab.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableIntState

/**
 * Click handler that selects index 1, the MySQL tab in ConnectionsTabs.
 */
internal class SelectMysqlTab(
    private val selectedTab: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 1
    }
}
