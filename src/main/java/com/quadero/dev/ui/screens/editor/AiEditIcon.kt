/*
 * Draws the AutoAwesome material icon with a Turkish accessibility label for AI editing; it has no
 * click handling itself.
 */
package com.quadero.dev.ui.screens.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun AiEditIcon() {
    Icon(Icons.Default.AutoAwesome, contentDescription = "AI ile düzenle")
}
