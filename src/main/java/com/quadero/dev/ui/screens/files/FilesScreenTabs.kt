package com.quadero.dev.ui.screens.files

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/**
 * Tab row content of the files screen: two tabs, the active one
 * taken from `selectedTab`.
 */
internal class FilesScreenTabs(
    private val selectedTab: MutableIntState,
) {
    /**
     * remember keeps one onClick lambda across recompositions; it writes into the shared int
     * state, so a tab switch still takes effect.
     */
    @Composable
    operator fun invoke() {
        Tab(
            selected = selectedTab.intValue == 0,
            onClick = remember { { selectedTab.intValue = 0 } },
            text = localTabLabel,
        )
        Tab(
            selected = selectedTab.intValue == 1,
            onClick = remember { { selectedTab.intValue = 1 } },
            text = ftpTabLabel,
        )
    }
}
