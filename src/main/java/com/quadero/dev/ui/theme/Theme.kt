/*
 * Maps the stored theme choice to a Material 3 color scheme and wraps the content in it. The two
 * helpers then read the editor's background and text colors back from whichever scheme is active.
 */
package com.quadero.dev.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.quadero.dev.data.preferences.AppPreferences

/**
 * A dark scheme with pure black background and surface. Only these four slots differ from the
 * default dark scheme.
 */
private val AmoledColors = darkColorScheme(
    background = Color.Black,
    surface = Color.Black,
    onBackground = Color(0xFFE0E0E0),
    onSurface = Color(0xFFE0E0E0)
)

/**
 * Applies the stored theme mode; SYSTEM follows the device setting.
 */
@Composable
fun AppCodeTheme(preferences: AppPreferences, content: @Composable () -> Unit) {
    // Until the preference flow emits, SYSTEM is used, so the first frame follows the device
    // setting rather than the stored choice.
    val mode by preferences.themeMode.collectAsState(initial = AppThemeMode.SYSTEM)
    val colors = when (mode) {
        AppThemeMode.LIGHT -> lightColorScheme()
        AppThemeMode.DARK -> darkColorScheme()
        AppThemeMode.AMOLED -> AmoledColors
        AppThemeMode.SYSTEM -> if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()
    }
    MaterialTheme(colorScheme = colors, content = content)
}

/** Kod alanının zemini: temanın arka plan rengi. */
@Composable
fun editorBackgroundColor(): Color = MaterialTheme.colorScheme.background

/** Kod alanının yazı rengi: arka planın üstündeki renk. */
@Composable
fun editorTextColor(): Color = MaterialTheme.colorScheme.onBackground
