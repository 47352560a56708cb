/*
 * Defines a closed set of app destinations, each pairing a route string with a display title and a
 * Material icon; a sealed class of objects lets a when over them be exhaustive.
 */
package com.quadero.dev.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

sealed class AppCodeDestination(val route: String, val title: String, val icon: ImageVector) {
    /**
     * Titles are Turkish literals written inline, not string resources.
     */
    data object Editor : AppCodeDestination("editor", "Editör", Icons.Default.Code)
    data object Files : AppCodeDestination("files", "Dosyalar", Icons.Default.Folder)
    data object Ai : AppCodeDestination("ai", "AI Asistan", Icons.Default.AutoAwesome)
    data object Connections : AppCodeDestination("connections", "Bağlantılar", Icons.Default.Cloud)
    data object Settings : AppCodeDestination("settings", "Ayarlar", Icons.Default.Settings)
}
