/*
 * Being a () -> Unit, an instance can be given straight to onClick; invoking it recomposes readers
 * of selectedTab.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.runtime.MutableIntState

/**
 * Click handler that selects index 0, the FTP tab in ConnectionsTabs.
 */
internal class SelectFtpTab(
    private val selectedTab: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 0
    }
}
