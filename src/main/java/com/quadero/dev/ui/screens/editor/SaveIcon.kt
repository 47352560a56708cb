/*
 * Draws the Save material icon with a Turkish accessibility label; it has no click handling
 * itself.
 */
package com.quadero.dev.ui.screens.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun SaveIcon() {
    Icon(Icons.Default.Save, contentDescription = "Kaydet")
}
