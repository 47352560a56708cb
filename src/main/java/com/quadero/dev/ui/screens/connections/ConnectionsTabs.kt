/*
 * Draws two tabs whose selected state comes from the shared selectedTab index, 0 for the first and
 * 1 for the second; the click handlers are built from that same state.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

@Composable
internal fun ConnectionsTabs(selectedTab: MutableIntState) {
    // remember keeps one handler instance across recompositions, so Tab receives a stable onClick.
    val selectFtpTab = remember { SelectFtpTab(selectedTab) }
    Tab(
        selected = selectedTab.intValue == 0,
        onClick = selectFtpTab,
        text = { Text("FTP") }
    )
    val selectMysqlTab = remember { SelectMysqlTab(selectedTab) }
    Tab(
        selected = selectedTab.intValue == 1,
        onClick = selectMysqlTab,
        text = { Text("MySQL") }
    )
}
